/*
 * Shows a directory of useful numbers split into sections. Items flagged as section headers become
 * a category title row, reading "Autres" when the category is empty. Other items become entry rows
 * showing the name, or the number when the name is empty. An entry's divider is hidden when it is
 * the last item of the list or is followed by a header, so dividers only separate entries within
 * one section.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.NumeroUtile;

import java.util.ArrayList;
import java.util.List;

public class NumUtilesAdapter extends ArrayAdapter<NumeroUtile> {

    private ArrayList<NumeroUtile> numList;
    /**
     * The caller's list, also given to the superclass and so the one getItem and getCount read.
     */
    private List<NumeroUtile> listNum;
    LayoutInflater inflater;

    public NumUtilesAdapter(Context context, List<NumeroUtile> listNum){

        super(context,0,listNum);

        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listNum=listNum;

        this.numList=new ArrayList<>();

        numList.addAll(this.listNum);

    }

    @NonNull
    @Override
    public View getView(int position, View v, @NonNull ViewGroup parent){

        NumeroUtile num=getItem(position);

        if(num!=null) {

            if(num.isSectionHeader()){
                v=inflater.inflate(R.layout.numutiles_section_item,null);
                // A clickable row handles its own touches, so the list's item click listener is
                // not triggered for headers.
                v.setClickable(true);
                TextView txCat=(TextView) v.findViewById(R.id.catNum);
                if(num.getCategorie().equals(""))
                    txCat.setText("Autres");
                else
                    txCat.setText(num.getCategorie());
            }
            else{

                v=inflater.inflate(R.layout.numutiles_item,null);
                TextView numero=(TextView) v.findViewById(R.id.numero);
                View viewDivider=v.findViewById(R.id.viewDivider);

                // Only the exact empty name falls back to the number.
                if(num.getNom().equals(""))
                    numero.setText(num.getNumero());
                else
                    numero.setText(num.getNom());

                // No divider after the last entry of the list or of a section
                if(this.getItem(getCount()-1).equals(num)){
                    viewDivider.setVisibility(View.GONE);
                }

                // This guard keeps the lookup of the next item inside the list.
                if(position<(getCount()-1)){
                    // With items [header, A, B, header, C], B at position 2 is followed by a
                    // header and loses its divider, and C loses it as the last item.
                    NumeroUtile nextNum=getItem(getPosition(num)+1);
                    if(nextNum.isSectionHeader() && this.getItem(position).equals(num)){
                        viewDivider.setVisibility(View.GONE);
                    }
                }
            }

        }
        // When getItem returns null, the incoming view is returned unchanged and may itself be
        // null.
        return v;

    }


}
