package com.ys.audio.customcontrol;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ys.audio.R;

/**
 * Question dialog whose message is the address of a web page, shown inside the dialog above the
 * two buttons.
 */
public class CustomDialogHTML extends CustomDialogV2 {

    public CustomDialogHTML(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialogV2.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.dialog_custom_html;
        }

        /**
         * Loads the message as a URL; links stay inside the dialog's web view.
         */
        @Override
        protected void bindMessage(View layout) {
            WebView webView = layout.findViewById(R.id.webview);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(message);
        }
    }
}
