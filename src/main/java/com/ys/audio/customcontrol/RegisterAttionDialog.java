package com.ys.audio.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ys.audio.R;

/**
 * Notice with a title, a message and cancel/confirm buttons, used for the login/VIP gate, the
 * register offer and the large-file share tips. Either button closes the dialog after telling the
 * listener which one was pressed: confirm gives true, cancel gives false.
 */
public class RegisterAttionDialog extends Dialog implements View.OnClickListener {

    private TextView titleTxt;
    private TextView contentTxt;
    private TextView submitTxt;
    private TextView cancelTxt;

    private OnCloseListener listener;

    public RegisterAttionDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.dialog_register_attion);
        titleTxt = findViewById(R.id.title);
        contentTxt = findViewById(R.id.content);
        submitTxt = findViewById(R.id.submit);
        cancelTxt = findViewById(R.id.cancel);
        contentTxt.setText(content);
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    /**
     * Returns the dialog itself so show() can follow on the same line.
     */
    public RegisterAttionDialog setTitle(String title) {
        titleTxt.setText(title);
        return this;
    }

    public void setPositiveButton(String name) {
        submitTxt.setText(name);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v.getId() == R.id.submit);
        }
        dismiss();
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
