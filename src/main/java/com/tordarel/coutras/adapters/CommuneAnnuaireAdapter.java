/*
 * Supplies rows naming a commune and, when it has entries, how many. getView builds the row shown
 * when closed and getDropDownView the rows of the open drop-down list. Both inflate the same
 * layout and apply the same text rule, and the drop-down rows also take the mainColor color. A
 * commune with count 4 reads "Name (4)", one with count 0 just "Name".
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
import com.tordarel.coutras.model.CommuneAnnuaire;

import java.util.ArrayList;

public class CommuneAnnuaireAdapter extends ArrayAdapter<CommuneAnnuaire>
{
    Context context;
    /**
     * Also handed to the superclass, so getCount and this list agree on positions.
     */
    private ArrayList<CommuneAnnuaire> communeAnnuairesList;


    public CommuneAnnuaireAdapter(Context context, ArrayList<CommuneAnnuaire> commList)
    {
        super(context,0,commList);
        this.communeAnnuairesList=commList;
        this.context=context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        View v=LayoutInflater.from(context).inflate(R.layout.carte_annuaire_item_commune,parent,false);

        TextView txCommune=(TextView) v.findViewById(R.id.txCommune);

        CommuneAnnuaire commune= communeAnnuairesList.get(position);
        // Built before the check, even when the zero-count branch ends up showing only the name.
        String texteCommune=commune.getName()+" ("+commune.getCount()+")";
        if(commune.getCount()==0)
            txCommune.setText(commune.getName());
        else
            txCommune.setText(texteCommune);

        return v;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        View v=LayoutInflater.from(context).inflate(R.layout.carte_annuaire_item_commune,parent,false);
        TextView txCommune=(TextView) v.findViewById(R.id.txCommune);
        CommuneAnnuaire commune= communeAnnuairesList.get(position);
        String texteCommune=commune.getName()+" ("+commune.getCount()+")";
        // Only drop-down rows are recoloured; the closed view keeps the layout's text color.
        txCommune.setTextColor(context.getResources().getColor(R.color.mainColor));
        if(commune.getCount()==0)
            txCommune.setText(commune.getName());
        else
            txCommune.setText(texteCommune);

        return v;
    }
}
