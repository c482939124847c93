/* Stand-in for com.github.library.bubbleview (not served): a TextView drawn on a chat bubble, a rounded box
 * with a small arrow on its left side. */
package com.github.library.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mArrow, mRadius;

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mArrow = 6 * density;
        mRadius = 4 * density;
        mPaint.setColor(0xff95ec69);
        setPadding(getPaddingLeft() + (int) mArrow, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mPath.reset();
        mPath.addRoundRect(new RectF(mArrow, 0, getWidth(), h), mRadius, mRadius, Path.Direction.CW);
        mPath.moveTo(mArrow, h / 2 - mArrow);
        mPath.lineTo(0, h / 2);
        mPath.lineTo(mArrow, h / 2 + mArrow);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
