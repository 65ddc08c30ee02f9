/*
 * List adapter for news rows: each row shows one Actualite's title and image, with a placeholder
 * URL from resources when the image string is empty. The list passed in is both the ArrayAdapter's
 * backing store and the field getView reads, so addAll on the adapter grows the same list that
 * getActuList returns.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.Actualite;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collection;

public class ActualiteAdapter extends ArrayAdapter<Actualite> {

    private ArrayList<Actualite> actuList;
    Context context;

    public ActualiteAdapter(Context context, ArrayList<Actualite> actuList){
        super(context, 0, actuList);
        this.context = context;
        this.actuList = actuList;
    }

    @Nullable
    @Override
    public Actualite getItem(int position) {
        return super.getItem(position);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call and convertView is not reused, so each row costs a
        // full inflate.
        final View view = layoutInflater.inflate(R.layout.actu_item,parent,false);
        TextView txNameActu = view.findViewById(R.id.nameActu);
        ImageView ivActu = view.findViewById(R.id.imgActu);
        // Reads the field list, which is the same list the superclass holds, so indexes match
        // getCount.
        Actualite actu = actuList.get(position);
        txNameActu.setText(actu.getTitre());
        if(actu.getImg().equals("")) {
            Glide.with(context).load(context.getResources().getString(R.string.urlNoActu)).fitCenter().into(ivActu);
        }
        else {
            Glide.with(context).load(actu.getImg()).into(ivActu);
        }

        return view;
    }

    public ArrayList<Actualite> getActuList() {
        // Returns the live list, not a copy, so callers see items appended through addAll.
        return actuList;
    }

    @Override
    public void addAll(@NonNull Collection<? extends Actualite> collection) {
        super.addAll(collection);
        // Appends to the shared list, then tells the attached list view to redraw with the new
        // rows.
        notifyDataSetChanged();
    }
}
