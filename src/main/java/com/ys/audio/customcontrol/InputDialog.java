package com.ys.audio.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ys.audio.R;

/**
 * Dialog with a title, one text field, an optional tip line and cancel/confirm buttons. The
 * buttons only call the listeners the caller sets; neither closes the dialog by itself, so a
 * caller that refuses the input (for example an empty name, with a toast) just returns and the
 * dialog stays open until the caller calls dismiss.
 */
public class InputDialog extends Dialog {

    TextView title;
    TextView tips;
    EditText editText;
    TextView cancel;
    TextView sure;

    public InputDialog(Context context, int themeResId) {
        this(context, themeResId, R.layout.dialog_input);
    }

    /**
     * Lets the subclasses show their own layout; it must hold the same ids.
     */
    protected InputDialog(Context context, int themeResId, int layoutRes) {
        super(context, themeResId);
        setContentView(layoutRes);
        title = findViewById(R.id.title);
        tips = findViewById(R.id.tips);
        editText = findViewById(R.id.edit_text);
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);
    }

    public View getEditText() {
        return editText;
    }

    public void setTile(String text) {
        title.setText(text);
    }

    /**
     * The tip line under the field stays hidden until some text is set.
     */
    public void setTips(String text) {
        tips.setText(text);
        tips.setVisibility(View.VISIBLE);
    }

    public void setOnSureListener(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    public void setOnCanlceListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
