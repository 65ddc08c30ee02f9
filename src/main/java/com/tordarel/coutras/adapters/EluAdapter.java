/*
 * Lists elected officials, showing each item's getNom, getPrenom and getInfo values and a photo.
 * Every row is inflated anew and filled from the list item at the position. A non-empty image
 * string gives a square photo sized by iv_elu_dimen, loaded with Glide and center-cropped; an
 * empty one shows the ic_comissions drawable at the layout's own size. getCount reads the same
 * list, so row count and data agree.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.model.Elu;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class EluAdapter extends ArrayAdapter<Elu> {

    private List<Elu> eluList;
    Context context;
    public EluAdapter(Context context, ArrayList<Elu> listElu) {
        // getView inflates its own layout, so the resource id given here is not what builds the
        // rows.
        super(context,R.layout.elu_item,listElu);
        this.context=context;
        this.eluList=listElu;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v;

        v=LayoutInflater.from(context).inflate(R.layout.elu_item, parent,false);
        TextView name=(TextView) v.findViewById(R.id.nameElu);
        TextView surname=(TextView) v.findViewById(R.id.surnameElu);
        TextView info=(TextView) v.findViewById(R.id.infoElu);
        ImageView ivImage=(ImageView) v.findViewById(R.id.imgElu);
        Elu e=eluList.get(position);
        name.setText(e.getNom());
        surname.setText(e.getPrenom());
        info.setText(e.getInfo());

        if(!e.getImage().equals("")){
            // getDimension returns pixels for the device's density as a float; the cast truncates,
            // so 72.75 becomes 72.
            int dim=(int) getContext().getResources().getDimension(R.dimen.iv_elu_dimen);
            // Width and height are both dim, so the photo box is square before centerCrop fills
            // it.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(dim,dim);
            ivImage.setLayoutParams(params);
            Glide.with(getContext()).load(e.getImage()).centerCrop().into(ivImage);
        }
        else{
            ivImage.setImageResource(R.drawable.ic_comissions);
        }
        return v;
    }

    @Override
    public int getCount() {
        // Returns the size of eluList, the same list handed to the superclass.
        return eluList.size();
    }
}
