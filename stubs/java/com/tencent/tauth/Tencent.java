/*
 * Stand-in for QQ's open SDK (com.tencent.tauth, not served). createInstance gives the app its
 * instance for the app id. There is no QQ client to hand the share to, so shareToQQ reports an
 * error to the listener, as the SDK does when QQ is not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-6, "QQ is not installed"));
    }
}
