package com.ys.audio.customcontrol;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ys.audio.R;

/**
 * Question dialog whose message is a piece of HTML (paragraphs, bold words), such as the
 * explanation of the two scan modes.
 */
public class CustomDialogSearchTips extends CustomDialogV2 {

    public CustomDialogSearchTips(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialogV2.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected void bindMessage(View layout) {
            ((TextView) layout.findViewById(R.id.message)).setText(Html.fromHtml(message));
        }
    }
}
