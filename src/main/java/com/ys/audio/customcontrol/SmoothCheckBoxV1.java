package com.ys.audio.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The round check box of the login screen's agreement line, checked in blue.
 */
public class SmoothCheckBoxV1 extends SmoothCheckBox {

    public SmoothCheckBoxV1(Context context) {
        this(context, null);
    }

    public SmoothCheckBoxV1(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedColor = Color.parseColor("#1E88E5");
    }
}
