/*
 * Album rows: each shows an album's title and a preview image whose address is built by prefixing
 * the site base URL string resource onto the album's preview path.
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
import com.tordarel.coutras.model.AlbumGallery;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AlbumAdapter extends ArrayAdapter<AlbumGallery> {

    Context context;
    private ArrayList<AlbumGallery> albumGallList;

    public AlbumAdapter(Context context, ArrayList<AlbumGallery> albumGallList){
        super(context,0, albumGallList);
        this.context = context;
        this.albumGallList = albumGallList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A new row is inflated per call; convertView is not reused.
        View view = layoutInflater.inflate(R.layout.album_item,parent,false);
        AlbumGallery album = albumGallList.get(position);
        TextView txAlbum = view.findViewById(R.id.nameAlbum);
        ImageView ivAlbum = view.findViewById(R.id.imgAlbum);
        txAlbum.setText(album.getTitre());
        // The preview path is appended directly to urlSite, so it must be relative to that base.
        // Unlike the other adapters there is no placeholder when the path is empty.
        Glide.with(context).load(context.getResources().getString(R.string.urlSite)+album.getPreviewurl()).fitCenter().into(ivAlbum);
        return view;
    }
}
