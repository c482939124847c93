package com.ys.audio.customcontrol;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ys.audio.R;

/**
 * The progress dialog that can also play an animated GIF (for example the scan animation) above
 * its texts.
 */
public class CustomDialogProgressV2 extends CustomDialogProgress {

    public CustomDialogProgressV2(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialogProgress.Builder {
        private int gifRes;

        public Builder(Context context) {
            super(context);
        }

        public void setGif(int gifRes) {
            this.gifRes = gifRes;
            showGif();
        }

        @Override
        public void create() {
            super.create();
            showGif();
        }

        /**
         * The GIF view stays hidden while no resource is set or before create.
         */
        private void showGif() {
            if (layout != null && gifRes != 0) {
                ImageView gif = layout.findViewById(R.id.gif);
                gif.setVisibility(View.VISIBLE);
                Glide.with(context).asGif().load(gifRes).into(gif);
            }
        }
    }
}
