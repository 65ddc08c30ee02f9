/*
 * Pages through gallery images as a slideshow. instantiateItem inflates one page, loads its image
 * with Glide, tags the page with its Gallery item and adds it to the container; destroyItem
 * removes it again. getItemPosition uses that tag to find the item's current index in the list.
 * After the list is edited and notifyDataSetChanged is called, pages whose item is gone are
 * dropped and the rest move to their new index.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.Gallery;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class DiapoActuAdapter extends PagerAdapter {

    private ArrayList<Gallery> galleriesList;
    private Context context;
    private LayoutInflater inflater;

    public DiapoActuAdapter(Context context, ArrayList<Gallery> galleriesList){

        this.context=context;
        this.galleriesList=galleriesList;
        this.inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ArrayList<Gallery> getGalleriesList() {
        return galleriesList;
    }

    @Override
    public int getCount() {
        return galleriesList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return o==view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View v;
        v= inflater.inflate(R.layout.actu_diaporama,container,false);

        ImageView ivDiapo=v.findViewById(R.id.ivDiapo);

        Gallery item=galleriesList.get(position);
        // The item's url is appended to the urlSite address with no separator inserted, so any
        // slash between them must already be in one of the two strings.
        Glide.with(context).load(context.getResources().getString(R.string.urlSite)+item.getUrl()).into(ivDiapo);

        // The tag is what getItemPosition reads back to tell which item a page shows.
        v.setTag(item);

        // The pager does not attach pages itself; without addView the page would not appear.
        container.addView(v);

        return v;
    }
    @Override
    public int getItemPosition(@NonNull Object object) {
        Gallery item = (Gallery) ((View) object).getTag();
        int index = galleriesList.indexOf(item);

        // indexOf compares with equals; an item no longer in the list gives -1, which maps to
        // POSITION_NONE so the pager destroys that page.
        return index<0?POSITION_NONE:index;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
