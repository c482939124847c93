package com.ys.audio.customcontrol;

import android.content.Context;

/**
 * Size helper shared by the voice buttons and the floating window.
 */
public class VoiceButtonUtil {

    /**
     * Converts dp to whole pixels, rounded; for example 30 dp at density 3 gives 90 px.
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
