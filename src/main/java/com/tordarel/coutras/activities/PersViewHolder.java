/*
 * Child row of an expandable recycler list that shows a commission's members and its description,
 * each under its own label. setPersComm fills both and hides any section whose value is empty, so
 * blank sections take up no space.
 */
package com.tordarel.coutras.activities;

import android.view.View;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

class PersViewHolder extends ChildViewHolder {

    private TextView persCommTextView;
    private TextView textCommView;
    private TextView txDescComm;
    private TextView txPersComm;

    public PersViewHolder(View itemView) {
        super(itemView);
        persCommTextView = (TextView) itemView.findViewById(R.id.persCommission);
        textCommView = (TextView) itemView.findViewById(R.id.txtCommission);
        txDescComm = (TextView) itemView.findViewById(R.id.txDescComm);
        txPersComm = (TextView) itemView.findViewById(R.id.txPersComm);
    }

    public void setPersComm(String name, String texte) {
        persCommTextView.setText(name);
        // An empty name hides both the name and its label with GONE; otherwise the label text is
        // set and both are shown.
        if (!persCommTextView.getText().equals("")) {
            txPersComm.setText("Membres de la commission :");
            persCommTextView.setVisibility(View.VISIBLE);
            txPersComm.setVisibility(View.VISIBLE);
        } else {
            persCommTextView.setVisibility(View.GONE);
            txPersComm.setVisibility(View.GONE);
        }

        textCommView.setText(texte);
        // The description follows the same rule: empty text hides it and its label, and non-empty
        // text shows both.
        if (!textCommView.getText().toString().equals("")) {
            txDescComm.setText("D\u00e9tail de la commission :");
            txDescComm.setVisibility(View.VISIBLE);
            textCommView.setVisibility(View.VISIBLE);
        }else{
            txDescComm.setVisibility(View.GONE);
            textCommView.setVisibility(View.GONE);
        }
    }
}
