/*
 * Stand-in for QQ's open SDK (com.tencent.tauth, not served). There is no QQ client to hand the
 * share to, so shareToQQ reports an error to the listener, as the SDK does when QQ is not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class Tencent {
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "QQ is not installed"));
    }
}
