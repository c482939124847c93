/* Stand-in for com.ditclear.swipelayout (not served): a FrameLayout whose last child is the row's content and
 * whose earlier children (wrap_content wide) are the menu lying behind it at the right edge. A horizontal
 * drag slides the content left to uncover the menu; a tap on an open row or close() slides it back. */
package com.ditclear.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeDragLayout extends FrameLayout {
    private float mDownX, mDownY, mStartX;
    private boolean mDragging;
    private final int mTouchSlop;

    public SwipeDragLayout(Context context) {
        this(context, null);
    }

    public SwipeDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int menuWidth() {
        int w = 0;
        for (int i = 0; i < getChildCount() - 1; i++) w = Math.max(w, getChildAt(i).getWidth());
        return w;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int r = right - left - getPaddingRight();
        for (int i = 0; i < getChildCount() - 1; i++) {
            View m = getChildAt(i);
            m.layout(r - m.getMeasuredWidth(), m.getTop(), r, m.getBottom());
        }
    }

    /** Slides the content back over the menu. */
    public void close() {
        View c = content();
        if (c != null) c.animate().translationX(0).setDuration(200).start();
    }

    private void open() {
        View c = content();
        if (c != null) c.animate().translationX(-menuWidth()).setDuration(200).start();
    }

    private boolean isOpen() {
        View c = content();
        return c != null && c.getTranslationX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content() == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                // A tap on the uncovered content of an open row only closes it.
                return isOpen() && ev.getX() < getWidth() - menuWidth();
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View c = content();
        if (c == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) c.setTranslationX(Math.max(-menuWidth(), Math.min(0, mStartX + ev.getX() - mDownX)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && c.getTranslationX() < -menuWidth() / 2f) open();
                else close();
                mDragging = false;
                break;
        }
        return true;
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartX = content().getTranslationX();
        mDragging = false;
    }

    private void checkDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
