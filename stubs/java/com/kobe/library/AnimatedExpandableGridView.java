/* Stand-in for com.kobe.library's expandable grid (not served): an ExpandableListView that lays each group's
 * children out in rows of android:numColumns cells (default 4), the cells made by the given adapter, and
 * fades the rows of a group in when it is expanded with animation. */
package com.kobe.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AnimatedExpandableGridView extends ExpandableListView {
    private final int mColumns;

    public AnimatedExpandableGridView(Context context) {
        this(context, null);
    }

    public AnimatedExpandableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public AnimatedExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mColumns = attrs == null ? 4 : Math.max(1, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 4));
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new GridAdapter(adapter));
    }

    public boolean expandGroupWithAnimation(final int groupPosition) {
        boolean expanded = expandGroup(groupPosition);
        post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < getChildCount(); i++) {
                    long packed = getExpandableListPosition(getFirstVisiblePosition() + i);
                    if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPosition) {
                        AlphaAnimation fade = new AlphaAnimation(0, 1);
                        fade.setDuration(250);
                        getChildAt(i).startAnimation(fade);
                    }
                }
            }
        });
        return expanded;
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        return collapseGroup(groupPosition);
    }

    /** Shows the wrapped adapter's children of a group as rows of mColumns cells. */
    private class GridAdapter extends BaseExpandableListAdapter {
        private final ExpandableListAdapter mInner;

        GridAdapter(ExpandableListAdapter inner) {
            mInner = inner;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getGroupCount() {
            return mInner.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return (mInner.getChildrenCount(groupPosition) + mColumns - 1) / mColumns;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mInner.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mInner.getChild(groupPosition, childPosition * mColumns);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return mInner.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return mInner.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int row, boolean isLastChild, View convertView, ViewGroup parent) {
            LinearLayout line = (LinearLayout) convertView;
            if (line == null) {
                line = new LinearLayout(getContext());
                for (int c = 0; c < mColumns; c++) {
                    line.addView(new FrameLayout(getContext()), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                }
            }
            int count = mInner.getChildrenCount(groupPosition);
            for (int c = 0; c < mColumns; c++) {
                FrameLayout cell = (FrameLayout) line.getChildAt(c);
                int index = row * mColumns + c;
                cell.setVisibility(index < count ? VISIBLE : INVISIBLE);
                if (index >= count) continue;
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View view = mInner.getChildView(groupPosition, index, index == count - 1, old, cell);
                if (view != old) {
                    cell.removeAllViews();
                    cell.addView(view);
                }
            }
            return line;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
