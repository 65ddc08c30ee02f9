/*
 * Adapter for the expandable CR list. Year groups use cr_section_item rows held by
 * AnneeViewHolder, and titles use cr_item rows held by TitreCRViewHolder. Tapping a child row
 * reports the child index and its text to the ItemCRClickChild listener, which is the activity
 * passed to the constructor.
 */
package com.tordarel.coutras.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordarel.coutras.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class CRAdapter extends ExpandableRecyclerViewAdapter<AnneeViewHolder, TitreCRViewHolder> {

    private Context context;
    private ItemCRClickChild mListener;

    public CRAdapter(Context context, List groups, Activity activity) {
        super(groups);
        this.context = context;
        // The activity must implement ItemCRClickChild, otherwise this cast throws
        // ClassCastException.
        this.mListener = (ItemCRClickChild) activity;
    }

    @Override
    public AnneeViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cr_section_item, parent, false);
        return new AnneeViewHolder(view);
    }

    @Override
    public TitreCRViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cr_item, parent, false);
        return new TitreCRViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(TitreCRViewHolder holder, int flatPosition, final ExpandableGroup group, final int childIndex) {
        final TitleCR titleCR = ((AnneeCR) group).getItems().get(childIndex);
        holder.setTitleCR(titleCR.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the child's toString() while the row shows getTitle().
                // CRActivity compares this text with the CR titles, so both must give the same
                // title.
                String titreCR = group.getItems().get(childIndex).toString();
                mListener.onCRChildClick(childIndex, titreCR);
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(AnneeViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setAnneeCR(context, group);
    }

    /**
     * Implemented by CRActivity to act on a tapped title.
     */
    public interface ItemCRClickChild {
        void onCRChildClick(int position, String titreCR);
    }
}
