package com.tordarel.coutras.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Listener démarrant lors du choix du déplacement d'un item
 */
public interface OnStartDragListener {

    /**
     * ItemTouchHelper démarrant le déplacement d'un item
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
