/*
 * Feeds a RecyclerView with expandable groups: each group row shows a title, and each child row
 * shows a name and a text. Group rows and child rows use separate layouts and view holders. A tap
 * on a child is passed to the hosting activity through ItemCommClickChild.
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

public class CommissionAdapter extends ExpandableRecyclerViewAdapter<TitreViewHolder, PersViewHolder> {

    private Context context;
    private ItemCommClickChild mListener;

    public CommissionAdapter(Context context, List groups, Activity activity) {
        super(groups);
        this.context = context;
        // The activity must implement ItemCommClickChild, otherwise this cast throws
        // ClassCastException when the adapter is built.
        this.mListener = (ItemCommClickChild) activity;
    }

    @Override
    public TitreViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commission_item, parent, false);
        return new TitreViewHolder(view);
    }

    @Override
    public PersViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.commission_expandable_item, parent, false);
        return new PersViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(PersViewHolder holder, final int flatPosition, final ExpandableGroup group, final int childIndex) {

        // Each group must be a TitleComm whose items are PersComm, otherwise a cast fails when
        // the row is bound.
        final PersComm persComm = ((TitleComm) group).getItems().get(childIndex);
        holder.setPersComm(persComm.getName(),persComm.getTexte());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the child's index within its own group, not the flat position, so the
                // second child of any group reports 1.
                mListener.onCommChildClick(childIndex);
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(TitreViewHolder holder, int flatPosition, ExpandableGroup group) {

        holder.setCommissionTitle(context,group);
    }

    public interface ItemCommClickChild{
        void onCommChildClick(int position);
    }
}
