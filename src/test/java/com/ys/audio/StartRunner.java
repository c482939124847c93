package com.ys.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.google.android.material.tabs.TabLayout;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start command: mvn -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 * Robolectric is the host; this does the host's part and no more. It starts the app server's
 * stand-in, gives the host what a phone has (emulated storage with its documents provider, a phone's
 * MediaPlayer, a little WeChat voice data), launches the manifest's launcher activity, lets the
 * clock run, answers the system's permission request and folder picker as the phone would, starts
 * the services the app asks for, follows each activity started (the user's taps: agree, next, skip,
 * grant), prints each screen's activity and visible texts and writes a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    public static final Uri ANDROID_DATA_TREE = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        TestHost.server();
        fresh();
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/1b/" + TestHost.wechatVoiceName("1030061524", "abcdef")), 2);
        TestHost.silk(new File(TestHost.wechatVoiceDir(), "0c/2d/" + TestHost.wechatVoiceName("1131061524", "fedcba")), 100);
        screens.mkdirs();

        System.out.println("--- first start");
        Activity guide = next(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity consent = next(null);
        click(consent, "同意");
        shadowOf(guide).receiveResult(consent.getIntent(), shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        click(guide, "下一步");
        click(guide, "下一步");
        click(guide, "开始体验");
        click(next(null), "跳过");
        Activity main = next(null);
        click(main, "去授权");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("system folder picker " + picker.getAction() + ": picked " + ANDROID_DATA_TREE);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(ANDROID_DATA_TREE).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        waitFor(() -> (Boolean) SharedPreferencesHelper.getInstance().getData("isCopyed", false));
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).view.performClick();
            screen(main, "tab " + i);
        }

        System.out.println("--- later start");
        next(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        next(null);
    }

    /** Starts the given activity, or else the next one the app started, as the system would. */
    private Activity next(Intent intent) throws InterruptedException {
        long end = System.currentTimeMillis() + 6000;
        while (intent == null || intent.getComponent() == null) { // system screens are answered where asked
            if (System.currentTimeMillis() > end) throw new AssertionError("no screen started");
            Thread.sleep(50);
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        Activity a;
        try {
            a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        screen(a, null);
        if (answerPermissions(a)) screen(a, null);
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1);
                System.out.println("service started: " + s.getComponent().getShortClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return a;
    }

    /** Fresh singletons for a test: the app's helpers and EventBus outlive one test's application. */
    public static void fresh() throws Exception {
        TestHost.freshApp();
        phoneMedia();
    }

    /** A phone's MediaPlayer reads the file: MP3 and AMR-NB give their length, anything else an IOException. */
    static void phoneMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                return new ShadowMediaPlayer.MediaInfo(MainStart.millis(ReflectionHelpers.getField(ds, "dataSource")), 0);
            } catch (Exception e) {
                throw StartRunner.<RuntimeException>sneaky(e instanceof IOException ? e : new IOException("Prepare failed", e));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable e) throws E {
        throw (E) e;
    }

    /** The system's answer to a runtime permission request: on API 35 storage write is not granted. */
    public static boolean answerPermissions(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null) return false;
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        System.out.println("permission " + String.join(",", r.requestedPermissions) + ": denied by the system");
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        idle();
        return true;
    }

    /** Clicks the shown view with this text, in the open dialog or else the activity, as a user would. */
    private void click(Activity a, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        if (v == null) v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + a.getLocalClassName());
        System.out.println("click \"" + text + "\"");
        v.performClick();
        if (a.isFinishing()) idle();
        else screen(a, null);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private void screen(Activity a, String label) {
        View decor = a.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) { // the host draws no frames by itself (scrolls, tab switches): 0.5 s of them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            decor.draw(frame);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        View top = d != null && d.isShowing() && d.getOwnerActivity() == a ? d.getWindow().getDecorView() : null;
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        if (top != null) texts(top, texts);
        String name = a.getClass().getSimpleName() + (label == null ? "" : " (" + label + ")");
        System.out.println("[" + name + "] " + String.join(" | ", texts));
        png(decor, String.format("%02d-%s", ++shot, name.replaceAll("\\W+", "_")));
        if (top != null) png(top, String.format("%02d-%s-dialog", shot, a.getClass().getSimpleName()));
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().replace('\n', ' '));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private void png(View v, String name) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run (the app's timers and worker threads are real) until the condition holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }
}
