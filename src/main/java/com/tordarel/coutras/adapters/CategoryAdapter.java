/*
 * Fills a list with category rows showing a title and an image. Each call inflates category_item,
 * takes the category at the position from the superclass and, when it is present, renders its
 * title as HTML and loads its image with Glide. An empty image string makes Glide load the address
 * held in the urlNoActu string resource instead.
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
import com.tordarel.coutras.model.Category;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<Category> {

    private ArrayList<Category> categList;
    Context context;
    public CategoryAdapter(Context context, ArrayList<Category> listCategory) {
        super(context, 0, listCategory);
        this.categList=listCategory;
        this.context=context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflated against parent without attaching, so the layout's own size parameters apply to
        // the row.
        View view = LayoutInflater.from(context).inflate(R.layout.category_item, parent,false);
        Category category = getItem(position);
        TextView txCateg=(TextView) view.findViewById(R.id.nameCategory);
        ImageView ivCateg=(ImageView) view.findViewById(R.id.imgCategory);

        if(category!=null){
            // Html.fromHtml turns entities and tags in the title, such as &amp; or <b>, into
            // styled text.
            txCateg.setText(Html.fromHtml(category.getTitre()));
            // Only the exact empty string falls back; a string of spaces is still handed to Glide
            // as an address.
            if(!category.getImg().equals(""))
                Glide.with(context).load(category.getImg()).fitCenter().into(ivCateg);
            else
                Glide.with(context).load(context.getResources().getString(R.string.urlNoActu)).into(ivCateg);
        }

        return view;

    }
}
