/* Stand-in for com.kobe.library's expandable grid (not served): the expandable grid with the header of the
 * group at the top pinned over the list (pushed up by the next header). A tap on the pinned header goes to
 * the clickable view under it, or else counts as a click on that group. */
package com.kobe.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

public class StickyHeaderExpandableGridView extends AnimatedExpandableGridView {
    private View mHeader;
    private int mHeaderGroup = -1, mHeaderTop;
    private boolean mTouchingHeader, mBoundExpanded, mDirty = true;
    private int mBoundGroup = -1;
    private float mDownY;
    private OnGroupClickListener mGroupClickListener;

    public StickyHeaderExpandableGridView(Context context) {
        super(context);
    }

    public StickyHeaderExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        super.setOnGroupClickListener(onGroupClickListener);
        mGroupClickListener = onGroupClickListener;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        mDirty = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ExpandableListAdapter adapter = getExpandableListAdapter();
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        mHeaderGroup = getPackedPositionGroup(packed);
        if (adapter == null || getChildCount() == 0 || mHeaderGroup < 0 || packed == PACKED_POSITION_VALUE_NULL) {
            mHeaderGroup = -1;
            return;
        }
        boolean expanded = isGroupExpanded(mHeaderGroup);
        if (mDirty || mHeaderGroup != mBoundGroup || expanded != mBoundExpanded) {
            // Bound again only when the group, its state or the data changed, not on every frame.
            mHeader = adapter.getGroupView(mHeaderGroup, expanded, mHeader, this);
            mBoundGroup = mHeaderGroup;
            mBoundExpanded = expanded;
            mDirty = false;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        mHeader.layout(0, 0, width, mHeader.getMeasuredHeight());
        mHeaderTop = 0;
        int next = getFlatListPosition(getPackedPositionForGroup(mHeaderGroup + 1)) - getFirstVisiblePosition();
        if (mHeaderGroup + 1 < adapter.getGroupCount() && next >= 0 && next < getChildCount()) {
            mHeaderTop = Math.min(0, getChildAt(next).getTop() - mHeader.getHeight());
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), mHeaderTop);
        mHeader.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchingHeader = mHeaderGroup >= 0 && mHeader != null && ev.getY() < mHeaderTop + mHeader.getHeight();
            mDownY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            mTouchingHeader = false;
        }
        if (!mTouchingHeader || action != MotionEvent.ACTION_UP) return super.dispatchTouchEvent(ev);
        // A tap on the pinned header: the list under it gets a cancel instead of the click.
        mTouchingHeader = false;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        View target = findClickable(mHeader, ev.getX() - getPaddingLeft(), ev.getY() - mHeaderTop);
        if (target != null) {
            target.performClick();
        } else {
            if (mGroupClickListener == null
                    || !mGroupClickListener.onGroupClick(this, mHeader, mHeaderGroup, getExpandableListAdapter().getGroupId(mHeaderGroup))) {
                if (isGroupExpanded(mHeaderGroup)) collapseGroup(mHeaderGroup);
                else expandGroup(mHeaderGroup);
            }
            setSelectedGroup(mHeaderGroup);
        }
        mDirty = true;
        invalidate();
        return true;
    }

    /** The innermost clickable view at (x, y) inside v (v's own coordinates), v itself excluded. */
    private static View findClickable(View v, float x, float y) {
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        for (int i = g.getChildCount() - 1; i >= 0; i--) {
            View c = g.getChildAt(i);
            if (c.getVisibility() != VISIBLE || x < c.getLeft() || x >= c.getRight() || y < c.getTop() || y >= c.getBottom()) continue;
            View inner = findClickable(c, x - c.getLeft(), y - c.getTop());
            if (inner != null) return inner;
            if (c.isClickable()) return c;
        }
        return null;
    }
}
