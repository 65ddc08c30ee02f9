/*
 * Supplies one image cell per gallery item: each call inflates a new gallery_item view and has
 * Glide load the urlSite resource followed by the item's url into it.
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

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.Gallery;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryAdapter extends ArrayAdapter<Gallery> {

    private ArrayList<Gallery> galleryList;
    LayoutInflater inflater;
    Context context;
    public GalleryAdapter(Context context,ArrayList<Gallery> listGallery){
        super(context,0,listGallery);
        this.context=context;
        this.galleryList=listGallery;
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Gallery g=galleryList.get(position);

        View v;
        // Inflated without a parent, so the inflater applies none of the root's layout width and
        // height attributes.
        v=inflater.inflate(R.layout.gallery_item,null);
        ImageView ivGallery=v.findViewById(R.id.IvGallery);
       // Site address and relative url are joined as is, with nothing inserted between them.
       Glide.with(context).load(context.getResources().getString(R.string.urlSite)+g.getUrl()).into(ivGallery);

        return v;
    }
}
