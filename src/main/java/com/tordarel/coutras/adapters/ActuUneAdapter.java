/*
 * Builds the headline news carousel pages for a ViewPager: each page shows one Actualite's title
 * and image, and tapping a page opens AfficheActivity with the whole list and the tapped position.
 * The inflated view itself is the page key that instantiateItem returns, so isViewFromObject and
 * destroyItem work on it directly. The Actualite stored as the view's tag lets getItemPosition
 * find the page again after the list changes.
 */
package com.tordarel.coutras.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.activities.AfficheActivity;
import com.tordarel.coutras.model.Actualite;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ActuUneAdapter extends PagerAdapter {

    private ArrayList<Actualite> actuList;
    private LayoutInflater inflater;
    private Context context;

    public ActuUneAdapter(Context context, ArrayList<Actualite> actuList) {
        this.actuList = actuList;
        this.context = context;
        // The inflater is fetched once here and reused for every page the pager asks for.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return actuList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return o == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.slide_actu1,container,false);
        TextView txActu = view.findViewById(R.id.titleActu1);
        ImageView ivActu = view.findViewById(R.id.imgActu1);
        Actualite actu = actuList.get(position);
        txActu.setText(actu.getTitre());
        // An empty image string makes the page load the placeholder URL from resources instead of
        // leaving the image blank.
        if(!actu.getImg().equals("")) {
            try {
                Glide.with(context).load(actu.getImg()).fitCenter().into(ivActu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            Glide.with(context).load(context.getResources().getString(R.string.urlNoActu)).into(ivActu);
        }
        // getItemPosition reads this tag back to locate the page's item in the current list.
        view.setTag(actu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AfficheActivity.class);
                // position is the parameter captured when the page was built, so the click opens
                // the item that sat at that index when instantiateItem ran.
                intent.putExtra("EXTRA_ID", actuList.get(position).getId());
                intent.putExtra("EXTRA_TITLE","Actualités à la une");
                intent.putExtra("EXTRA_POS", position);
                intent.putExtra("EXTRA_ACTU", actuList);

                // startActivity needs this flag when the stored context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The tag is the Actualite set in instantiateItem, so the cast holds for any page this
        // adapter created.
        Actualite actu = (Actualite) ((View)object).getTag();
        int position = actuList.indexOf (actu);
        // An item no longer in the list returns POSITION_NONE, which makes the pager drop that
        // page on notifyDataSetChanged; for example, a removed item gives indexOf -1, so
        // POSITION_NONE.
        return position < 0 ? POSITION_NONE : position;
    }
}
