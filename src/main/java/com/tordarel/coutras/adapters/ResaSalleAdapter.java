/*
 * Lists room bookings, showing getNom of each ResaSalle in its own resasalle_item row; items come
 * from the superclass's list through getItem, so the adapter keeps no list of its own.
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
import com.tordarel.coutras.model.ResaSalle;

import java.util.ArrayList;

public class ResaSalleAdapter extends ArrayAdapter<ResaSalle> {
    private Context mContext;

    public ResaSalleAdapter(Context context, ArrayList<ResaSalle> list){

        super(context,0,list);
        mContext=context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v=LayoutInflater.from(mContext).inflate(R.layout.resasalle_item,parent,false);
        TextView txNomResa=(TextView) v.findViewById(R.id.txNomResa);

        ResaSalle r=getItem(position);

        // getNom is called without a null check, so every element at a valid position must be
        // non-null.
        txNomResa.setText(r.getNom());

        return v;
    }
}
