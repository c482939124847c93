package com.ys.audio;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.JSPUtils;
import com.ys.audio.tools.SharedPreferencesHelper;

import cn.ycbjie.ycthreadpoollib.PoolThread;

/**
 * The application: sets up what every screen takes as ready (XLog, Fresco, the preferences
 * helper, the WeChat API registered with the app id) and holds the app context, the shared worker
 * pool and the payment-flow switch.
 */
public class BaseApplication extends Application {
    private static Context context;
    private static PoolThread executor;

    /**
     * Payment flow of the VIP screens: true lets the user pick the payment method in
     * PayMethodDialogFragment, false goes straight to WeChat Pay.
     */
    public static boolean PayImplement = true;

    /** WeChat API for login and sharing, registered in onCreate. */
    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        XLog.init(LogLevel.ALL);
        // Java heap buffers rather than Fresco's native memory chunks: the pools need no .so.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        SharedPreferencesHelper.init(this);
        mWxApi = WXAPIFactory.createWXAPI(this, Constants.APPID, true);
        mWxApi.registerApp(Constants.APPID);
    }

    public static Context getContext() {
        return context;
    }

    /** The shared pool for background conversions (four threads). */
    public static synchronized PoolThread getExecutor() {
        if (executor == null) {
            executor = new PoolThread(4);
        }
        return executor;
    }

    /**
     * Checks, on Android 11 and later, that the Android/data folder grant recorded by
     * PermissionActivity (ANDROID_DATA = 1) is still held. When it has been revoked the flag is
     * cleared, so the next start asks for the folder again.
     */
    public static void getDocument(FragmentActivity activity) {
        if (JUtils.isHigh11()
                && activity.getContentResolver().getPersistedUriPermissions().isEmpty()
                && JSPUtils.getInstance().getInt(PermissionActivity.ANDROID_DATA) == 1) {
            JSPUtils.getInstance().put(PermissionActivity.ANDROID_DATA, 0);
        }
    }
}
