package com.ys.audio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ys.audio.customcontrol.RoundAngleImageView;

/**
 * Image view with round corners of 10 dp, used from layouts (the version dialog's picture).
 */
public class RoundedImageView extends RoundAngleImageView {

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int radius = (int) DpUtil.dp2px(context, 10);
        setRound(radius, radius);
    }
}
