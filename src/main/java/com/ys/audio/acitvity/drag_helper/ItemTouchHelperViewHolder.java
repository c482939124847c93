package com.ys.audio.acitvity.drag_helper;

/**
 * Implemented by view holders that show their own state while they are dragged or swiped.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * The row was picked up by a drag or swipe.
     */
    void onItemSelected();

    /**
     * The drag or swipe ended and the row was put down.
     */
    void onItemClear();
}
