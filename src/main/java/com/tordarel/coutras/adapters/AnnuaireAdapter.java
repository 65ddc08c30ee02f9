/*
 * Directory rows: each shows an Annuaire's title rendered from HTML and its image, or a
 * placeholder URL from resources when the image string is empty.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.Annuaire;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AnnuaireAdapter extends ArrayAdapter<Annuaire> {

    private ArrayList<Annuaire> annuaireList;
    Context context;
    public AnnuaireAdapter(Context context, ArrayList<Annuaire> annuaireList) {
        super(context,0,annuaireList);
        this.context = context;
        this.annuaireList = annuaireList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated per call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.annuaire_item, parent, false);
        Annuaire annuaire = annuaireList.get(position);
        TextView txAnnuaire = view.findViewById(R.id.titleArtisan);
        ImageView ivAnnuaire = view.findViewById(R.id.imgAnnuaire);
        // Html.fromHtml turns markup and entities in the title into styled text; for example,
        // "&amp;" shows as "&".
        txAnnuaire.setText(Html.fromHtml(annuaire.getTitre()));
        // An empty image string falls back to the shared placeholder URL.
        if(annuaire.getImage().equals("")) {
            Glide.with(context).load(context.getResources().getString(R.string.urlNoActu)).into(ivAnnuaire);
        }
        else {
            Glide.with(context).load(annuaire.getImage()).into(ivAnnuaire);
        }
        return view;
    }

    public ArrayList<Annuaire> getAnnuaireList() {
        // Returns the same list the ArrayAdapter uses, not a copy.
        return annuaireList;
    }
}
