/* Stand-in for IndicatorSeekBar (com.warkiz.widget, not served): a SeekBar over a float range [min, max]
 * rounded to decimalScale places. min and max come from the layout's isb_min / isb_max attributes when the
 * app declares them (default 0 and 100) or from setMax. */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private float mMin = 0, mMax = 100, mValue;
    private int mScale = 1;
    private OnSeekChangeListener mListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("isb_min".equals(attrs.getAttributeName(i))) mMin = Float.parseFloat(attrs.getAttributeValue(i));
            if ("isb_max".equals(attrs.getAttributeName(i))) mMax = Float.parseFloat(attrs.getAttributeValue(i));
        }
        mValue = mMin;
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mValue = mMin + progress / (float) Math.pow(10, mScale);
                if (mListener != null) mListener.onSeeking(new SeekParams(IndicatorSeekBar.this, mValue, fromUser));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
        apply();
    }

    /** Puts the float range and value onto the SeekBar's integer steps of 10^-scale. */
    private void apply() {
        float steps = (float) Math.pow(10, mScale);
        float value = mValue;
        setMax(Math.round((mMax - mMin) * steps));
        setProgress(Math.round((Math.max(mMin, Math.min(mMax, value)) - mMin) * steps));
        mValue = value;
    }

    public void setMax(float max) {
        mMax = max;
        apply();
    }

    public void setProgress(float progress) {
        mValue = progress;
        apply();
    }

    public void setDecimalScale(int scale) {
        mScale = scale;
        apply();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }
}
