package com.ys.audio.customcontrol;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Lets the user pick the scan mode: the positive choice is the quick scan, the negative one the
 * deep scan. Title, explanation and button texts are fixed.
 */
public class CustomSelectedDialog extends CustomDialogSearchTips {

    public CustomSelectedDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialogSearchTips.Builder {

        public Builder(Context context) {
            super(context);
            setTitle("选择扫描方式");
            setMessage("<p><strong>快速扫描</strong>&nbsp; 增量快速扫描语音</p><p><strong>深度扫描</strong>&nbsp; 全盘扫描语音，若存在语音缺失或者遗漏，可选择此方式</p>");
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            setPositiveButton("快速扫描", listener);
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            setNegativeButton("深度扫描", listener);
            return this;
        }
    }
}
