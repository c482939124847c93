package com.ys.audio.customcontrol;

import android.content.Context;

/**
 * Progress dialog shown while the list refreshes: the GIF progress dialog, usually with only a
 * title and the refresh animation set.
 */
public class CustomDialogShuaXingProgress extends CustomDialogProgressV2 {

    public CustomDialogShuaXingProgress(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialogProgressV2.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
