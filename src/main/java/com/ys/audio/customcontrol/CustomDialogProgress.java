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
 * Progress dialog of the scans and conversions. The Builder keeps the dialog it creates and shows
 * or hides it, so callers build it once and then call show, dismiss and the text setters on the
 * Builder. The setters work before and after create: the texts are kept and, once the views
 * exist, shown at once, which is how the running count of a scan is updated.
 */
public class CustomDialogProgress extends Dialog {

    public CustomDialogProgress(Context context) {
        super(context);
    }

    public static class Builder {
        protected Context context;
        protected Dialog dialog;
        protected View layout;
        private String instantTitle;
        private String instantMsg;
        private String message;
        private String moreInfo;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the text of one view of the built layout; does nothing before create.
         */
        protected void setText(int id, String text) {
            if (layout != null) {
                ((TextView) layout.findViewById(id)).setText(text);
            }
        }

        public void setInstantTitle(String instantTitle) {
            this.instantTitle = instantTitle;
            setText(R.id.instant_title, instantTitle);
        }

        public void setInstantMsg(String instantMsg) {
            this.instantMsg = instantMsg;
            setText(R.id.instant_msg, instantMsg);
        }

        public void setMessage(String message) {
            this.message = message;
            setText(R.id.message, message);
        }

        public void setMoreInfo(String moreInfo) {
            this.moreInfo = moreInfo;
            setText(R.id.more_info, moreInfo);
        }

        public void setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
        }

        public void setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
        }

        /**
         * Builds the dialog from the values set so far. A button with no text is hidden; the
         * buttons forward the click with the dialog, so the listener decides whether it closes.
         */
        public void create() {
            dialog = new CustomDialogProgress(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress, null);
            setInstantTitle(instantTitle);
            setInstantMsg(instantMsg);
            setMessage(message);
            setMoreInfo(moreInfo);
            bindButton((TextView) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton((TextView) layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
        }

        private void bindButton(TextView button, String text,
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

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
