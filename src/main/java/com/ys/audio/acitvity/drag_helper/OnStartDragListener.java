package com.ys.audio.acitvity.drag_helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by the screens that own an ItemTouchHelper; an adapter calls it when a row's drag
 * handle is touched so the screen can start the drag.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
