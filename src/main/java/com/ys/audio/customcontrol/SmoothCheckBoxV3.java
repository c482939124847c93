package com.ys.audio.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The round check box of the share record list and its select-all box, checked in orange.
 */
public class SmoothCheckBoxV3 extends SmoothCheckBox {

    public SmoothCheckBoxV3(Context context) {
        this(context, null);
    }

    public SmoothCheckBoxV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedColor = Color.parseColor("#FF7F00");
    }
}
