/* Stand-in for com.zzhoujay.richtext (not served): puts HTML text into a TextView through Html.fromHtml, with
 * links clickable. The image options (autoFix, showBorder, autoPlay) only keep the call chain: the text
 * holds no images here. */
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class RichText {
    private final String mSource;

    private RichText(String source) {
        mSource = source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public RichText autoFix(boolean autoFix) {
        return this;
    }

    public RichText showBorder(boolean showBorder) {
        return this;
    }

    public RichText autoPlay(boolean autoPlay) {
        return this;
    }

    @SuppressWarnings("deprecation")
    public void into(TextView textView) {
        textView.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(mSource));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
