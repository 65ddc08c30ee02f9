/*
 * Adapter of the drawer menu: expandable groups (TitleMenu, menu_title_item rows) whose children
 * (SubTitle, menu_subtitle_item rows) report a tap to the activity through ItemClickChild, with
 * the child's index and its title.
 */
package com.tordarel.coutras.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import com.tordarel.coutras.R;

import java.util.List;

public class MenuAdapter extends ExpandableRecyclerViewAdapter<MenuAdapter.TitleMenuViewHolder, MenuAdapter.SubTitleViewHolder> {

    private Context context;
    private ItemClickChild mListener;

    public MenuAdapter(Context context, List groups, Activity activity) {
        super(groups);
        this.context = context;
        // The activity must implement ItemClickChild, otherwise this cast throws
        // ClassCastException.
        this.mListener = (ItemClickChild) activity;
    }

    @Override
    public TitleMenuViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_title_item, parent, false);
        return new TitleMenuViewHolder(view);
    }

    @Override
    public SubTitleViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_subtitle_item, parent, false);
        return new SubTitleViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(SubTitleViewHolder holder, int flatPosition, final ExpandableGroup group, final int childIndex) {
        final SubTitle subTitle = ((TitleMenu) group).getItems().get(childIndex);
        holder.setSubTitle(subTitle.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onChildClick(childIndex, subTitle.getTitle());
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(TitleMenuViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setTitleMenu(group.getTitle());
    }

    /**
     * Implemented by BaseActivity: opens what the tapped sub-menu item points to.
     */
    public interface ItemClickChild {
        void onChildClick(int position, String subTitle);
    }

    /**
     * Group row: the top-level item's title; a tap opens or closes its children.
     */
    public static class TitleMenuViewHolder extends GroupViewHolder {

        private TextView titleMenu;

        public TitleMenuViewHolder(View itemView) {
            super(itemView);
            titleMenu = (TextView) itemView.findViewById(R.id.titleMenu);
        }

        public void setTitleMenu(String title) {
            titleMenu.setText(title);
        }
    }

    /**
     * Child row: the sub-menu item's title.
     */
    public static class SubTitleViewHolder extends ChildViewHolder {

        private TextView subTitleMenu;

        public SubTitleViewHolder(View itemView) {
            super(itemView);
            subTitleMenu = (TextView) itemView.findViewById(R.id.subTitleMenu);
        }

        public void setSubTitle(String subTitle) {
            subTitleMenu.setText(subTitle);
        }
    }
}
