package com.ys.audio.ad;

import android.content.Context;

public class LazyUtils {

    /**
     * Converts dp to whole pixels for the device's density, rounding to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
