package com.ys.audio.fragment.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于带标题的RecyclerView 的 Adapter。
 */
public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 创建悬停 View 的时候调用，默认返回 {@link #onCreateViewHolder(ViewGroup, int)} 的 viewHolder。
     * 如果有类型之分，可重写该方法，创建对应悬停 View 的 viewHolder。
     */
    public RecyclerView.ViewHolder onCreatePinnedViewHolder(ViewGroup parent, int viewType) {
        // By default the pinned header is built as an ordinary item of the same view type.
        return onCreateViewHolder(parent, viewType);
    }

    /**
     * 绑定悬停控件的时候调用，默认绑定 {@link #onBindViewHolder(RecyclerView.ViewHolder, int)} 设置的数据。
     * 可重写该方法，设置悬停条目之间不同的 Adapter 数据。
     */
    public void onBindPinnedViewHolder(VH holder, int position) {
        // By default the pinned header gets the same data as the item at that position.
        onBindViewHolder(holder, position);
    }

    /**
     * @return {@code true} 代表该 position 需要悬停
     */
    public abstract boolean isPinnedPosition(int position);
}
