/*
 * Popup menu adapter of an article (share, open the gallery): one menu_popup_item row per label.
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

import java.util.ArrayList;

/**
 * Passes 0 as the layout resource because getView is overridden and inflates its own row, so the
 * base adapter's default row building is never used.
 */
public class PopupMenuAfficheAdapter extends ArrayAdapter<String> {

    private ArrayList<String> popupList;
    private Context context;

    public PopupMenuAfficheAdapter(Context context, ArrayList<String> listPopup) {
        super(context, 0, listPopup);
        this.context = context;
        this.popupList = listPopup;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is not reused: every call inflates a fresh menu_popup_item row, and
        // attachToRoot is false because the list view attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.menu_popup_item, parent, false);

        TextView txItem = (TextView) view.findViewById(R.id.txItem);
        // popupList is the list handed to super, so position stays within the count the base
        // adapter reports.
        txItem.setText(popupList.get(position));

        return view;
    }
}
