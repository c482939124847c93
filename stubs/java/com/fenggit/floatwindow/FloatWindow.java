/* Stand-in for com.fenggit.floatwindow (not served): a view shown over other apps through WindowManager
 * (TYPE_APPLICATION_OVERLAY), built by FloatWindow.With. A movable window follows a drag that its child views
 * do not keep for themselves; with auto align it then snaps to the nearer side edge. */
package com.fenggit.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatWindow {
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private final FrameLayout mContainer;
    private final boolean mAutoAlign, mMoveAble;
    private boolean mShowing;

    private FloatWindow(With with) {
        final Context context = with.mContext;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mAutoAlign = with.mAutoAlign;
        mMoveAble = with.mMoveAble;
        mParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.flags = with.mModality ? 0
                : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = with.mX;
        mParams.y = with.mY;
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        mContainer = new FrameLayout(context) {
            private float mDownX, mDownY;
            private int mStartX, mStartY;
            private boolean mDragging;

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return mMoveAble && track(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (mMoveAble) track(ev);
                return true;
            }

            private boolean track(MotionEvent ev) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = ev.getRawX();
                        mDownY = ev.getRawY();
                        mStartX = mParams.x;
                        mStartY = mParams.y;
                        mDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = ev.getRawX() - mDownX, dy = ev.getRawY() - mDownY;
                        if (!mDragging && Math.hypot(dx, dy) > slop) mDragging = true;
                        if (mDragging) {
                            mParams.x = mStartX + (int) dx;
                            mParams.y = mStartY + (int) dy;
                            update();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mDragging && mAutoAlign) align();
                        mDragging = false;
                        break;
                }
                return mDragging;
            }
        };
        mContainer.addView(with.mView);
    }

    private void align() {
        int screenWidth = mContainer.getResources().getDisplayMetrics().widthPixels;
        mParams.x = mParams.x + mContainer.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - mContainer.getWidth();
        update();
    }

    private void update() {
        if (mShowing) mWindowManager.updateViewLayout(mContainer, mParams);
    }

    public void show() {
        if (mShowing) return;
        mWindowManager.addView(mContainer, mParams);
        mShowing = true;
        if (mAutoAlign) {
            mContainer.post(new Runnable() {
                @Override
                public void run() {
                    align();
                }
            });
        }
    }

    public void hidden() {
        if (!mShowing) return;
        mWindowManager.removeView(mContainer);
        mShowing = false;
    }

    public static class With {
        private final Context mContext;
        private final View mView;
        private int mX, mY;
        private boolean mAutoAlign, mModality = true, mMoveAble;

        public With(Context context, View view) {
            mContext = context;
            mView = view;
        }

        public With setStartLocation(int x, int y) {
            mX = x;
            mY = y;
            return this;
        }

        public With setAutoAlign(boolean autoAlign) {
            mAutoAlign = autoAlign;
            return this;
        }

        public With setModality(boolean modality) {
            mModality = modality;
            return this;
        }

        public With setMoveAble(boolean moveAble) {
            mMoveAble = moveAble;
            return this;
        }

        public FloatWindow create() {
            return new FloatWindow(this);
        }
    }
}
