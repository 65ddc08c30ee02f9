package com.tordarel.coutras.helper;

/**
 * Implemented by view holders to change their look while dragged: onItemSelected at pick-up,
 * onItemClear once the item is released.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Appele lors du déplacement de l'item
     */
    void onItemSelected();

    /**
     * Appelé lors de l'abandon de l'item
     */
    void onItemClear();
}
