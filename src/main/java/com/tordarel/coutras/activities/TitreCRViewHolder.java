/*
 * Child row of an expandable list: the constructor finds the row's title TextView once, and
 * setTitleCR writes the text to it on each bind.
 */
package com.tordarel.coutras.activities;

import android.view.View;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

class TitreCRViewHolder extends ChildViewHolder {

    private TextView titleCR;
    private View divider;

    public TitreCRViewHolder(View itemView) {
        super(itemView);
        titleCR = itemView.findViewById(R.id.titleCr);
        divider = itemView.findViewById(R.id.divider);
    }

    public void setTitleCR(String title) {
        titleCR.setText(title);
    }
}
