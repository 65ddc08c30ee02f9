package com.tordarel.coutras.helper;

/**
 * Interface permettant la communication entre l'ItemTouchHelper et l'adapter du RecyclerView.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Appelée si l'utilisateur déplace un item
     * @param fromPosition La position de départ de l'item
     * @param toPosition La position de l'item si il est relaché
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Appelée si l'utilisateur supprime un item
     * @param position La position de l'item supprimé
     */
    void onItemDismiss(int position);
}
