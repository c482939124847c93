package com.ys.audio.acitvity.drag_helper;

/**
 * Implemented by adapters whose rows can be dragged and swiped; an ItemTouchHelper callback
 * forwards the gestures here.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A dragged row passed over another one; returns true when the list was changed.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * A row was swiped away.
     */
    void onItemDismiss(int position);
}
