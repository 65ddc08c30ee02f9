/*
 * Supplies spinner rows for directory categories, each showing a name followed by its item count
 * in brackets. getView renders the closed spinner and getDropDownView the open list. Both build a
 * fresh row from typeAnnuairesList at the given position and drop the count when it is zero.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.TypeAnnuaire;

import java.util.ArrayList;

public class TypeAnnuaireAdapter extends ArrayAdapter<TypeAnnuaire> {

    Context context;

    private ArrayList<TypeAnnuaire> typeAnnuairesList;

    public TypeAnnuaireAdapter(Context context, ArrayList<TypeAnnuaire> typeAnnuaires) {
        super(context, 0, typeAnnuaires);
        this.typeAnnuairesList = typeAnnuaires;
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.carte_annuaire_item_type, parent, false);

        TextView txType = (TextView) v.findViewById(R.id.txType);

        TypeAnnuaire typeAnnuaire = typeAnnuairesList.get(position);

        // For a name "Sport" with count 3 this builds "Sport (3)"; the string is built even when
        // it is not used.
        String texteCateg = typeAnnuaire.getName() + " (" + typeAnnuaire.getCount() + ")";

        // A zero count shows only the name, so the row reads "Sport" rather than "Sport (0)".
        if (typeAnnuaire.getCount() == 0) {
            txType.setText(typeAnnuaire.getName());
        } else {
            txType.setText(texteCateg);
        }


        return v;
    }


    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.carte_annuaire_item_type, parent, false);

        TextView txType = (TextView) v.findViewById(R.id.txType);

        TypeAnnuaire typeAnnuaire = typeAnnuairesList.get(position);

        String texteCateg = typeAnnuaire.getName() + " (" + typeAnnuaire.getCount() + ")";

        // Only drop-down rows get mainColor as their text colour; the closed view keeps the colour
        // from the layout.
        txType.setTextColor(context.getResources().getColor(R.color.mainColor));

        if (typeAnnuaire.getCount() == 0) {
            txType.setText(typeAnnuaire.getName());
        } else {
            txType.setText(texteCateg);
        }

        return v;
    }
}
