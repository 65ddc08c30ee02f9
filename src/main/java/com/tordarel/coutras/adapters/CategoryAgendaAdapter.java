/*
 * Lists agenda categories with their event count in brackets after the name. A category whose
 * count is 0 has both texts drawn at half opacity, so empty categories stay listed but look
 * inactive.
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
import com.tordarel.coutras.model.CategorieAgenda;

import java.util.ArrayList;

public class CategoryAgendaAdapter extends ArrayAdapter<CategorieAgenda> {

    private ArrayList<CategorieAgenda> categoryAgendaList;
    Context context;

    public CategoryAgendaAdapter(Context context, ArrayList<CategorieAgenda> listCategoryAgenda)
    {

        super(context,0,listCategoryAgenda);
        this.categoryAgendaList=listCategoryAgenda;
        this.context=context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent){

        // A new row is built per call, so the alpha set below never carries over to another
        // category.
        View v=LayoutInflater.from(context).inflate(R.layout.agenda_categ_item,parent,false);

        CategorieAgenda categorieAgenda=getItem(position);

        TextView txCateg=(TextView) v.findViewById(R.id.txCateg);
        TextView txCount=(TextView) v.findViewById(R.id.txCategCount);

        if(categorieAgenda!=null){

            txCateg.setText(categorieAgenda.getName());
            // String concatenation turns the count into text; a count of 12 shows as "(12)".
            txCount.setText("("+categorieAgenda.getCount()+")");

            // Only a count of exactly zero dims the row; any other count keeps the layout's
            // default alpha.
            if(categorieAgenda.getCount()==0){
                txCateg.setAlpha((float) 0.5);
                txCount.setAlpha((float) 0.5);
            }

        }

        return v;
    }


}
