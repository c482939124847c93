package com.ys.audio.customcontrol;

import android.content.Context;

import com.ys.audio.R;

/**
 * The input dialog whose button texts can be changed, used for editing a title or an author.
 */
public class InputNameDialog extends InputDialog {

    public InputNameDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.dialog_input);
    }

    protected InputNameDialog(Context context, int themeResId, int layoutRes) {
        super(context, themeResId, layoutRes);
    }

    public void setOkText(String text) {
        sure.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }
}
