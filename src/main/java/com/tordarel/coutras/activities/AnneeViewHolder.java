/*
 * Group header row of the expandable CR list, shown over a background that Colors.darker computes
 * from mainColor with 0.5. The adapter calls setAnneeCR at bind time. It sets the text only when
 * the group is an AnneeCR; otherwise a recycled row keeps whatever text it already had.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.tordarel.coutras.utils.Colors;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

class AnneeViewHolder extends GroupViewHolder {
    private TextView anneeCR;

    private RelativeLayout crSection;

    public AnneeViewHolder(View itemView) {
        super(itemView);
        anneeCR = (TextView) itemView.findViewById(R.id.anneeCr);
        crSection = (RelativeLayout) itemView.findViewById(R.id.crSection);
        crSection.setBackgroundColor(Colors.darker(ContextCompat.getColor(itemView.getContext(), R.color.mainColor), 0.5f));
    }

    public void setAnneeCR(Context context, ExpandableGroup annee){
        if (annee instanceof AnneeCR){
            anneeCR.setText(annee.getTitle());
        }
    }
}
