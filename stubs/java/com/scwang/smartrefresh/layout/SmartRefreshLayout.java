/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): a FrameLayout around one
 * content view. Pulling down at the content's top edge (or up at its bottom edge, when load-more is on)
 * past the indicator's height fires the refresh (load-more) listener; finishRefresh/finishLoadMore slide
 * the content back after the given delay. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private TextView mHeader, mFooter;
    private int mIndicatorHeight, mTouchSlop, mState = IDLE;
    private float mDownX, mDownY, mOffset;
    private boolean mDragging, mPullDown, mEnableRefresh = true, mEnableLoadMore;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private ValueAnimator mAnimator;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            if (mState != IDLE && !mDragging) {
                mState = IDLE;
                animateTo(0);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIndicatorHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = indicator(Gravity.TOP);
        mFooter = indicator(Gravity.BOTTOM);
    }

    private TextView indicator(int gravity) {
        TextView v = new TextView(getContext());
        v.setGravity(Gravity.CENTER);
        v.setTextColor(0xff666666);
        v.setVisibility(INVISIBLE);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight, gravity));
        return v;
    }

    /** The first child that is not one of the two indicators. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != mHeader && c != mFooter) return c;
        }
        return null;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** Ends the running refresh or load-more, whichever is showing, after delayed ms. */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(mFinish, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishRefresh(delayed);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a load-more listener turns load-more on, as in the 1.1 library. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = true;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        }
        if (!isEnabled() || mState != IDLE) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dy = ev.getY() - mDownY;
            if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)
                    && (dy > 0 ? mEnableRefresh : mEnableLoadMore)) {
                View c = content();
                if (c != null && !canScroll(c, dy > 0 ? -1 : 1, ev.getX() - c.getLeft(), ev.getY() - c.getTop())) {
                    mDragging = true;
                    mPullDown = dy > 0;
                    mDownY = ev.getY();
                    if (mAnimator != null) mAnimator.cancel();
                }
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (!mDragging) {
            onInterceptTouchEvent(ev);
            return isEnabled() && mState == IDLE;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            float dy = (ev.getY() - mDownY) / 2, max = mIndicatorHeight * 2.5f;
            apply(mPullDown ? Math.max(0, Math.min(dy, max)) : Math.min(0, Math.max(dy, -max)));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            if (action == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mIndicatorHeight) {
                start(mOffset > 0 ? REFRESHING : LOADING);
            } else {
                animateTo(0);
            }
        }
        return true;
    }

    private void start(int state) {
        mState = state;
        mHeader.setText("正在刷新...");
        mFooter.setText("正在加载...");
        animateTo(state == REFRESHING ? mIndicatorHeight : -mIndicatorHeight);
        if (state == REFRESHING && mRefreshListener != null) mRefreshListener.onRefresh(this);
        if (state == LOADING && mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private void animateTo(float target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(250);
        mAnimator.addUpdateListener(a -> apply((Float) a.getAnimatedValue()));
        mAnimator.start();
    }

    private void apply(float offset) {
        mOffset = offset;
        View c = content();
        if (c != null) c.setTranslationY(offset);
        mHeader.setTranslationY(offset - mIndicatorHeight);
        mFooter.setTranslationY(offset + mIndicatorHeight);
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        if (mState == IDLE) {
            boolean over = Math.abs(offset) >= mIndicatorHeight;
            mHeader.setText(over ? "释放立即刷新" : "下拉刷新");
            mFooter.setText(over ? "释放立即加载" : "上拉加载更多");
        }
    }

    /** Whether v, or a descendant under (x, y) in v's coordinates, can still scroll that way. */
    private static boolean canScroll(View v, int direction, float x, float y) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(direction)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
                if (cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight() && canScroll(c, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
