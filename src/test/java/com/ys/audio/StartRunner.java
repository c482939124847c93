package com.ys.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): Robolectric is the host; this runner does the host's part and no more.
 * It starts the app server's stand-in, gives the host what a phone has (emulated storage with the
 * documents provider, a little WeChat voice data), launches the manifest's launcher activity, lets
 * the clock run, answers the system's permission request and folder picker as the phone would,
 * follows each activity started, prints each screen's activity and visible texts and writes a PNG
 * of it under target/screens/. Run: mvn -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {
    static final Uri ANDROID_DATA_TREE = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        TestHost.server();
        phoneMedia();
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/1b/" + TestHost.wechatVoiceName("1030061524", "abcdef")), 2);
        TestHost.silk(new File(TestHost.wechatVoiceDir(), "0c/2d/" + TestHost.wechatVoiceName("1131061524", "fedcba")), 100);
        screens.mkdirs();

        System.out.println("--- first start");
        Activity guide = launch();
        Activity consent = next();
        click(consent, "同意");
        shadowOf(guide).receiveResult(consent.getIntent(), shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());
        click(guide, "下一步");
        click(guide, "下一步");
        click(guide, "开始体验");
        Activity login = next();
        click(login, "跳过");
        Activity main = next();
        click(main, "去授权");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("system folder picker: " + picker.getAction() + " -> " + ANDROID_DATA_TREE);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(ANDROID_DATA_TREE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        waitFor(() -> (Boolean) SharedPreferencesHelper.getInstance().getData("isCopyed", false), 20000);
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).view.performClick();
            screen(main, "tab " + i);
        }

        System.out.println("--- later start");
        launch();
        next();
    }

    /**
     * A phone's MediaPlayer reads the file: MP3 (mp3agic) and AMR-NB (20 ms frames) give their
     * length; a missing or other file fails with an IOException as setDataSource/prepare would.
     */
    static void phoneMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
                f.setAccessible(true);
                File file = new File((String) f.get(ds));
                byte[] head = new byte[6];
                try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
                    if (in.read(head) == 6 && new String(head, "US-ASCII").equals("#!AMR\n")) {
                        int[] size = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
                        int frames = 0, b;
                        while ((b = in.read()) >= 0) {
                            in.skip(size[(b >> 3) & 0x0F]);
                            frames++;
                        }
                        return new ShadowMediaPlayer.MediaInfo(frames * 20, 0);
                    }
                }
                return new ShadowMediaPlayer.MediaInfo((int) new com.mpatric.mp3agic.Mp3File(file).getLengthInMilliseconds(), 0);
            } catch (Exception e) {
                throw StartRunner.<RuntimeException>sneaky(e instanceof java.io.IOException ? e : new java.io.IOException("Prepare failed", e));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneaky(Throwable e) throws E {
        throw (E) e;
    }

    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        screen(a, null);
        return a;
    }

    /** Builds the activity the app started last, as the system would, and shows it. */
    private Activity next() throws InterruptedException {
        long end = System.currentTimeMillis() + 6000;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) == null || intent.getComponent() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no screen started");
            Thread.sleep(50);
            idle();
        }
        Activity a = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        screen(a, null);
        answerPermissions(a);
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system's answer to a runtime permission request: on API 35 storage write is not granted. */
    private void answerPermissions(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null) return;
        int[] results = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        System.out.println("permission request " + String.join(",", r.requestedPermissions) + ": denied by the system");
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        screen(a, null);
    }

    /** Clicks the shown view with this text, in the open dialog or else the activity, as a user would. */
    private void click(Activity a, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
        if (v == null) v = find(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + a.getLocalClassName());
        System.out.println("click \"" + text + "\"");
        v.performClick();
        if (!a.isFinishing()) screen(a, null);
        else idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void screen(Activity a, String label) {
        View decor = a.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) { // the host draws no frames by itself: run 0.5 s of them
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
            decor.draw(frame);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        View top = d != null && d.isShowing() && d.getOwnerActivity() != null ? d.getWindow().getDecorView() : null;
        List<String> texts = new ArrayList<>();
        texts(a.getWindow().getDecorView(), texts);
        if (top != null) texts(top, texts);
        String name = a.getClass().getSimpleName() + (label == null ? "" : " (" + label + ")");
        System.out.println("[" + name + "] " + String.join(" | ", texts));
        png(a.getWindow().getDecorView(), String.format("%02d-%s", ++shot, name.replaceAll("\\W+", "_")));
        if (top != null) png(top, String.format("%02d-%s-dialog", shot, a.getClass().getSimpleName()));
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().replace('\n', ' '));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private void png(View v, String name) {
        if (v.getWidth() == 0 || v.getHeight() == 0) return;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run (the app's timers and worker threads are real) until the condition holds. */
    private static void waitFor(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
            idle();
        }
    }
}
