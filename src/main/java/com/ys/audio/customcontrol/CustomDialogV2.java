package com.ys.audio.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ys.audio.R;

/**
 * Question dialog with a title, a message and two buttons, built through the nested Builder. The
 * Builders of CustomDialogHTML, CustomDialogSearchTips, CustomSelectedDialog and TtsParmSetting
 * extend this one and change only the layout and how the message part is filled.
 */
public class CustomDialogV2 extends Dialog {

    public CustomDialogV2(Context context) {
        super(context);
    }

    public static class Builder {
        protected Context context;
        protected String title;
        protected String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        protected int getLayoutRes() {
            return R.layout.dialog_custom_v2;
        }

        /**
         * Fills the message part of the layout; here a plain text view.
         */
        protected void bindMessage(View layout) {
            ((TextView) layout.findViewById(R.id.message)).setText(message);
        }

        /**
         * Builds the dialog from the values set so far. A button with no text is hidden; the
         * buttons only forward the click with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE,
         * so the listener has to dismiss the dialog if it should close.
         */
        public Dialog create() {
            final CustomDialogV2 dialog = new CustomDialogV2(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(getLayoutRes(), null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            bindMessage(layout);
            bindButton(dialog, (TextView) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private static void bindButton(final Dialog dialog, TextView button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
