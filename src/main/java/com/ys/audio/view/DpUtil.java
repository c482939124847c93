package com.ys.audio.view;

import android.content.Context;

/**
 * Size helper: converts dp to pixels with the screen density, unrounded.
 */
public class DpUtil {

    public static float dp2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
