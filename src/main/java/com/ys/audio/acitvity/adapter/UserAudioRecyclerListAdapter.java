/*
 * Connects a list of AudioDataItem to a RecyclerView and carries out the move and dismiss
 * callbacks of ItemTouchHelperAdapter on that list. Neither bind method writes any data into the
 * row. The view holder turns its row light gray while it is selected for dragging and clears the
 * color on release.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.acitvity.drag_helper.ItemTouchHelperAdapter;
import com.ys.audio.acitvity.drag_helper.ItemTouchHelperViewHolder;
import com.ys.audio.acitvity.drag_helper.OnStartDragListener;
import com.ys.audio.bean.AudioDataItem;

import java.util.Collections;
import java.util.List;

public class UserAudioRecyclerListAdapter extends RecyclerView.Adapter<UserAudioRecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private final OnStartDragListener mDragStartListener;
    /**
     * This is the caller's list, held by reference, so moves and dismissals reorder or shrink the
     * caller's data.
     */
    List<AudioDataItem> dataItemsList;
    Handler handler;

    public UserAudioRecyclerListAdapter(Context context, OnStartDragListener dragStartListener, List<AudioDataItem> dataItemsList, Handler handler) {
        mDragStartListener = dragStartListener;
        this.dataItemsList = dataItemsList;
        this.handler = handler;
    }

    @Override
    public UserAudioRecyclerListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_useraudio_content, parent, false);
        UserAudioRecyclerListAdapter.ItemViewHolder mainActivity = new UserAudioRecyclerListAdapter.ItemViewHolder(view);
        return mainActivity;
    }

    @Override
    public void onBindViewHolder(UserAudioRecyclerListAdapter.ItemViewHolder holder, int position) {


    }

    private ItemViewHolder holder;
    private int position;

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

    }

    /**
     * The item is removed from the list before notifyItemRemoved, so the count RecyclerView reads
     * afterwards is already one smaller.
     */
    @Override
    public void onItemDismiss(int position) {
        dataItemsList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Exchanges only the two entries at fromPosition and toPosition. Example: moving 0 to 1 in
     * [A,B,C] gives [B,A,C]. Returning true reports the move as done.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(dataItemsList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return dataItemsList.size();
    }

    /**
     * View holder that implements {@link ItemTouchHelperViewHolder} and highlights its row
     * while it is selected for dragging.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {


        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Light gray marks the row while it is held; onItemClear sets color 0, which is fully
         * transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }

    }

}
