package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.JSPUtils;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the voice-screen tests share: a fresh app state per test, the home screen with its first
 * scan done, a tile click followed to the screen it opens, rows, dialogs and drop-downs clicked
 * as a user does, and voice files made for given times.
 */
public final class VoiceHost {
    private VoiceHost() {
    }

    /** The host's running-service list is not the ArrayList the platform returns (MainActivity casts it). */
    @Implements(ActivityManager.class)
    public static class RunningServices extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<>(super.getRunningServices(maxNum));
        }
    }

    /**
     * The app's singletons (database, preferences, start flags, EventBus) outlive a Robolectric
     * test, so they are dropped before and after each test: every test, and the next one, starts on
     * its own empty state. The Android/data grant is taken (as after the first start); media files
     * "play" for one second.
     */
    public static class Fresh extends ExternalResource {
        @Override
        protected void before() throws Exception {
            drop();
            SharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
            new File(Constants.AUDIO_PATH).mkdirs();
            new File(Constants.AUDIO_PLAY_TEMP_PATH).mkdirs();
            TestHost.server();
            TestHost.grantAndroidData();
        }

        @Override
        protected void after() {
            try {
                drop();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void drop() throws Exception {
        TestHost.freshApp();
    }

    public static LocalDatabase db() {
        return LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), Constants.databaseName);
    }

    /** Paid user: set from the test only. */
    public static void paid() {
        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
    }

    /** Idles the main looper until the condition holds (background threads post back to it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's main screen with its first scan (HomeFragment) finished. */
    public static MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> JSPUtils.getInstance().getBoolean("isFirstOpen", false));
        return main;
    }

    /** Clicks a home tile and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, int tile, Class<T> screen) throws Exception {
        from.findViewById(tile).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** WeChat's voice file name for a time: msg_ + 2 chars + HHmmMMddyy + 6-char sender + padding. */
    public static String voiceName(long time, String sender) {
        return TestHost.wechatVoiceName(new SimpleDateFormat("HHmmMMddyy", Locale.CHINA).format(new Date(time)), sender);
    }

    /** A row of an expandable list, bound as the list binds it. */
    public static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Clicks a view and lets the handler messages it posts run. */
    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the input dialog on top and confirms it. */
    public static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        click(dialog.findViewById(R.id.sure));
    }

    /** Opens a drop-down button's list and picks the item at position. */
    public static void choose(View button, int position) {
        click(button);
        ListView items = find((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView find(ViewGroup group) {
        if (group instanceof ListView) return (ListView) group;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                ListView found = find((ViewGroup) group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A file of the given kind under external storage, dated time. */
    public static File file(String path, String kind, long time) throws Exception {
        File file = TestHost.storage(path);
        if (kind.equals("silk")) TestHost.silk(file, 100); else TestHost.amr(file, 1);
        file.setLastModified(time);
        return file;
    }
}
