/* Stand-in for XFloatView (com.xuexiang.xfloatview, not served): the draw-over-other-apps permission. */
package com.xuexiang.xfloatview.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatWindowPermission {
    private static final FloatWindowPermission INSTANCE = new FloatWindowPermission();

    public static FloatWindowPermission getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /** True while the permission is still missing, so the caller goes on to the settings screen. */
    public boolean applyFloatWindowPermission(Context context) {
        return !checkPermission(context);
    }
}
