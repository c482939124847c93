package com.ys.audio.acitvity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.ys.audio.TestHost;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the account, purchase and text-to-speech tests share. */
final class AppState {
    private AppState() {
    }

    /**
     * The server stand-in, a device id as every phone has, and the app's preferences empty: the
     * SharedPreferencesHelper singleton otherwise keeps the previous test's values.
     */
    static void fresh() throws Exception {
        TestHost.server();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Field instance = SharedPreferencesHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
    }

    static void put(String key, Object value) {
        SharedPreferencesHelper.getInstance().putData(key, value);
    }

    /**
     * Test-only unlocking of the text-to-speech quota: the server stand-in answers UseText2Video
     * false; its answer is swapped for true in this JVM and the old route returned for restore().
     */
    @SuppressWarnings("unchecked")
    static Object unlockTtsQuota() throws Exception {
        Class<?> route = Class.forName("server.AppServer$Route");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("message", "ok");
        answer.put("data", true);
        return routes().put(Constants.UseText2Video, Proxy.newProxyInstance(route.getClassLoader(), new Class<?>[]{route},
                (proxy, method, args) -> method.getName().equals("answer") ? answer : method.invoke(answer, args)));
    }

    static void restoreTtsQuota(Object old) throws Exception {
        routes().put(Constants.UseText2Video, old);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> routes() throws Exception {
        Field f = server.AppServer.class.getDeclaredField("ROUTES");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(null);
    }

    /**
     * Plays WeChat answering the app: the SDK's own channel sends the answer to the entry activity
     * with the token WeChat adds, and the entry activity starts with that intent.
     */
    static void answerFromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + Constants.APPID;
        args.bundle = answer;
        shadowOf(app).clearNextStartedActivities();
        MMessageActV2.send(app, args);
        Intent sent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(entry, sent).setup();
    }

    /** Runs the main looper (and its clock) until done, for answers that come from other threads. */
    static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
