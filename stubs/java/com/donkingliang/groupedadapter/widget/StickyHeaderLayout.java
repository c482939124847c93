/* Stand-in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter, not served): a FrameLayout around
 * a RecyclerView with a GroupedRecyclerViewAdapter that keeps the header of the group at the top of the list
 * pinned over it; the next group's header pushes it up. */
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class StickyHeaderLayout extends FrameLayout {
    private RecyclerView mRecyclerView;
    private BaseViewHolder mSticky;
    private int mStickyGroup = -1;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mRecyclerView == null && child instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) child;
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    update();
                }
            });
            // Every relayout (data changes included) binds the pinned header again.
            mRecyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                mStickyGroup = -1;
                update();
            });
        }
    }

    private void update() {
        RecyclerView.Adapter<?> a = mRecyclerView.getAdapter();
        View first = mRecyclerView.getChildAt(0);
        int position = first == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(first);
        if (!(a instanceof GroupedRecyclerViewAdapter) || position == RecyclerView.NO_POSITION) {
            if (mSticky != null) mSticky.itemView.setVisibility(GONE);
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) a;
        int group = adapter.getGroupPositionForPosition(position);
        if (group < 0 || !adapter.hasHeader(group)) {
            if (mSticky != null) mSticky.itemView.setVisibility(GONE);
            return;
        }
        if (mSticky == null) {
            mSticky = adapter.onCreateViewHolder(this, GroupedRecyclerViewAdapter.TYPE_HEADER);
            addView(mSticky.itemView);
        }
        if (group != mStickyGroup) {
            adapter.onBindViewHolder(mSticky, adapter.getPositionForGroupHeader(group));
            mStickyGroup = group;
        }
        View sticky = mSticky.itemView;
        sticky.setVisibility(VISIBLE);
        float offset = 0;
        if (group + 1 < adapter.getGroupCount()) {
            RecyclerView.ViewHolder next = mRecyclerView.findViewHolderForAdapterPosition(adapter.getPositionForGroupHeader(group + 1));
            if (next != null && next.itemView.getTop() < sticky.getHeight()) {
                offset = next.itemView.getTop() - sticky.getHeight();
            }
        }
        sticky.setTranslationY(offset + mRecyclerView.getTop());
    }
}
