/*
 * Draws a filled circle with a ring that sweeps clockwise from the top, plus centred text, as a
 * countdown indicator. startProgress hands the callback to a CountDownRunnalable thread, which
 * steps currentAlpha from 100 to 0 through invalidate(int). onDraw turns the counter into the
 * arc's sweep and fires the timeout callback when it reaches 0.
 */
package com.ys.audio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ys.audio.R;

public class CircleProgressView extends View {
    private Paint pProgress, pBorder, pCircle, pText;
    private float circleRadius, borderWidth, circleAndBorderRadius, textSize;
    private int circleColor, borderColor, progressColor, textColor, halfWidth, halfHeight;
    private String text = "";
    /**
     * Only used to move the text baseline 15 px below the centre.
     */
    private float topOffset = 60;
    /**
     * currentAlpha is the remaining count, from 100 down to 0; borderAlpha is the divisor for the
     * sweep.
     */
    private int borderAlpha = 100, currentAlpha = 100;
    private ITimeout iTimeout;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressView,
                0, 0);
        circleRadius = a.getDimension(R.styleable.CircleProgressView_radius, 80.0f);
        circleColor = a.getColor(R.styleable.CircleProgressView_circleColor, 0x00000000);
        borderColor = a.getColor(R.styleable.CircleProgressView_borderColor, 0xFFFFFFFF);
        progressColor = a.getColor(R.styleable.CircleProgressView_progressColor, 0XFFFFFFFF);
        borderWidth = a.getDimension(R.styleable.CircleProgressView_borderStrokeWidth, 10.0f);
        borderAlpha = a.getInteger(R.styleable.CircleProgressView_borderAlpha, 100);
        String textValue = a.getString(R.styleable.CircleProgressView_text);
        if (textValue != null) {
            text = textValue;
        }
        textSize = a.getDimension(R.styleable.CircleProgressView_textSize, 0);
        textColor = a.getColor(R.styleable.CircleProgressView_textColor, 0xFFFFFFFF);
        a.recycle();
        // The stroke is centred on this radius, so with radius 80 and width 10 the ring spans 80
        // to 90 and touches the filled circle.
        circleAndBorderRadius = circleRadius + (borderWidth / 2);
        pProgress = new Paint();
        pProgress.setAntiAlias(true);// 设置画笔的抗锯齿效果
        pProgress.setColor(progressColor); // 设置画笔颜色
        pProgress.setStyle(Paint.Style.FILL);//充满
        pBorder = new Paint();
        pBorder.setAntiAlias(true);// 设置画笔的抗锯齿效果
        pBorder.setColor(borderColor); // 设置画笔颜色
        pBorder.setStyle(Paint.Style.STROKE);//空心效果
        pBorder.setStrokeWidth(borderWidth);//设置画笔宽度为边框宽度
        pCircle = new Paint();
        pCircle.setAntiAlias(true);// 设置画笔的抗锯齿效果
        pCircle.setColor(circleColor); // 设置画笔颜色
        pCircle.setStyle(Paint.Style.STROKE);//空心效果
        pCircle.setStrokeWidth(borderWidth);//设置画笔宽度为边框宽度
        pText = new Paint();
        pText.setAntiAlias(true);// 设置画笔的抗锯齿效果
        pText.setStyle(Paint.Style.FILL);//充满
        pText.setColor(textColor);
        pText.setTextSize(textSize);
    }

    public int getCurrentAlpha() {
        return currentAlpha;
    }

    /**
     * Uses postInvalidate, so the countdown thread can call it.
     */
    public void invalidate(int numb) {
        this.currentAlpha = numb;
        postInvalidate();
    }

    /**
     * Each call starts another thread; its runnable first resets the counter to 100.
     */
    public void startProgress(long timelimit, ITimeout iTimeout) {
        this.iTimeout = iTimeout;
        new Thread(new CountDownRunnalable(CircleProgressView.this, timelimit)).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        halfWidth = getWidth() / 2;
        halfHeight = getHeight() / 2;
        //绘制内部圆背景
        canvas.drawCircle(halfWidth, halfHeight, circleRadius, pProgress);
        if (currentAlpha >= 0) {
            RectF oval2 = new RectF();//设置弧线的圆区域
            oval2.left = halfWidth - circleAndBorderRadius;//设置的区域的左边界值
            oval2.top = halfHeight - circleAndBorderRadius;//设置的区域上边界值
            oval2.right = halfWidth - circleAndBorderRadius + (2F * circleAndBorderRadius);//设置的区域右边界值
            oval2.bottom = halfHeight - circleAndBorderRadius + (2F * circleAndBorderRadius);//设置的区域下边界值
            //画边框背景
            canvas.drawArc(oval2, -90, -360, false, pCircle);
            //画进度条
            canvas.drawArc(oval2, -90, (float) (100 - currentAlpha) * (float) 360 / (float) borderAlpha, false, pBorder);
            //文本
            float textWidth = pText.measureText(text, 0, text.length());
            canvas.drawText(text, halfWidth - (textWidth / 2), halfHeight + (topOffset / 4), pText);
            // The timeout callback fires from onDraw, so it runs on the UI thread, and it fires
            // once per startProgress call.
            if (currentAlpha == 0 && iTimeout != null) {
                ITimeout callback = iTimeout;
                iTimeout = null;
                callback.timeout();
            }
        }
    }

    public interface ITimeout {
        void timeout();
    }
}
