package com.ys.audio.customcontrol;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ys.audio.R;

/**
 * Asks where to share: the "sure" choice is WeChat Moments, the "cancel" choice a WeChat friend.
 * The choices only call the caller's listeners, which close the dialog themselves.
 */
public class ShareChooseDialog extends Dialog {

    View cancel;
    View sure;

    public ShareChooseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_choose);
        cancel = findViewById(R.id.cancel);
        sure = findViewById(R.id.sure);
    }

    public void setOnSureListener(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    public void setOnCanlceListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
