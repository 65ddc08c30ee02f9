/*
 * Spinner adapter for directory categories. getView draws the collapsed selection and
 * getDropDownView draws each row of the open list, with mainColor text and an icon chosen from the
 * category slug. Both label a category "name (count)", or just the name when its count is zero.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.CategAnnuaire;

import java.util.ArrayList;

public class CategAnnuaireAdapter extends ArrayAdapter<CategAnnuaire>{

    private ArrayList<CategAnnuaire> categAnnuaireList ;
    Context context;
    public CategAnnuaireAdapter(Context context, ArrayList<CategAnnuaire> categAnnuaireList){
        super(context,0, categAnnuaireList);
        this.categAnnuaireList = categAnnuaireList;
        this.context = context;
        // Logs the context under the tag "content"; getView logs it again on every call.
        Log.d("content", ""+context);
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Log.d("content", ""+context);
        View v  = inflater.inflate(R.layout.carte_annuaire_item_categ_select, parent, false);
        CategAnnuaire categAnnuaire = categAnnuaireList.get(position);
        TextView txCateg = v.findViewById(R.id.txCateg);
        // For example, name "Sport" with count 4 gives "Sport (4)".
        String texteCateg = categAnnuaire.getName()+" ("+categAnnuaire.getCount()+")";
        txCateg.setText(texteCateg);
        // A zero count drops the bracketed number, leaving only the name.
        if(categAnnuaire.getCount() == 0)
            txCateg.setText(categAnnuaire.getName());
        else
            txCateg.setText(texteCateg);
        return  v;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The drop-down uses its own layout, which also holds the category icon.
        View v  = LayoutInflater.from(context).inflate(R.layout.carte_annuaire_item_categ, parent, false);
        TextView txCateg = v.findViewById(R.id.txCateg);
        ImageView ivCateg = v.findViewById(R.id.ivCateg);
        CategAnnuaire categAnnuaire = categAnnuaireList.get(position);
        String texteCateg = categAnnuaire.getName()+" ("+categAnnuaire.getCount()+")";
        txCateg.setText(texteCateg);
        // The drop-down text is always tinted with the app's main color, whatever the count.
        txCateg.setTextColor(context.getResources().getColor(R.color.mainColor));

        if(categAnnuaire.getCount() == 0) {
            txCateg.setText(categAnnuaire.getName());
            // A zero count also hides the icon, and GONE frees the space it took.
            ivCateg.setVisibility(View.GONE);
        } else
            txCateg.setText(texteCateg);

        // The slug is lowercased first, so letter case in the data does not matter. With no
        // default case, a slug outside this set keeps the icon the layout defines.
        switch (categAnnuaire.getSlug().toLowerCase()) {
            case "associations":
                ivCateg.setImageResource(R.drawable.ic_associations);
                break;
            case "autres":
                ivCateg.setImageResource(R.drawable.ic_autres);
                break;
            case "commerces":
                ivCateg.setImageResource(R.drawable.ic_commerces);
                break;
            case "culture":
                ivCateg.setImageResource(R.drawable.ic_culture);
                break;
            case "enfance-jeunesse":
                ivCateg.setImageResource(R.drawable.ic_enfance_jeunesse);
                break;
            case "entreprises":
                ivCateg.setImageResource(R.drawable.ic_entreprises);
                break;
            case "hebergement":
                ivCateg.setImageResource(R.drawable.ic_hebergement);
                break;
            case "parking":
                ivCateg.setImageResource(R.drawable.ic_parking);
                break;
            case "patrimoine":
                ivCateg.setImageResource(R.drawable.ic_patrimoine);
                break;
            case "piscine":
                ivCateg.setImageResource(R.drawable.ic_piscine);
                break;
            case "restauration":
                ivCateg.setImageResource(R.drawable.ic_restauration);
                break;
            case "sante-social":
                ivCateg.setImageResource(R.drawable.ic_sante_social);
                break;
            case "services-publics":
                ivCateg.setImageResource(R.drawable.ic_services_publics);
                break;
            case "sport":
                ivCateg.setImageResource(R.drawable.ic_sport);
                break;
        }
        return v;
    }
}
