/*
 * Group header row of an expandable list that shows a group's title and turns an arrow to show
 * whether the group is open. The list library calls expand and collapse on this holder, and these
 * set the arrow's rotation at once. The two private methods instead build a 300 ms rotation around
 * the arrow's centre.
 */
package com.tordarel.coutras.activities;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarel.coutras.R;
import com.bumptech.glide.Glide;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

class TitreViewHolder extends GroupViewHolder {

    private TextView titleName;
    private ImageView arrow;

    public TitreViewHolder(View itemView) {
        super(itemView);
        titleName = itemView.findViewById(R.id.titleCommission);
        arrow = itemView.findViewById(R.id.arrow);

    }

    public void setCommissionTitle(Context context, ExpandableGroup commission) {
        // Groups that are not TitleComm are left untouched, so a reused holder keeps the title it
        // had before.
        if (commission instanceof TitleComm) {
            titleName.setText(commission.getTitle());
            if(((TitleComm) commission).getImageUrl() != null && !((TitleComm) commission).getImageUrl().isEmpty()){
                Glide.with(context).load(((TitleComm) commission).getImageUrl());
            }
        }
    }

   @Override
    public void expand() {
        // The arrow sits at 270° when open and 90° when closed, a half turn apart.
        arrow.setRotation(270f);
    }

    @Override
    public void collapse() {
        arrow.setRotation(90f);
    }

    private void animateExpand() {
        RotateAnimation rotate =
                new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        // fillAfter keeps the arrow at the end angle once the animation stops.
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

    private void animateCollapse() {
        RotateAnimation rotate =
                new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

}
