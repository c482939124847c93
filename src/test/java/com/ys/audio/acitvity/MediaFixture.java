package com.ys.audio.acitvity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.TestHost;

import jsc.kit.wheel.base.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the picture, video and file screens need: WeChat/QQ media made on given days and the home tiles. */
final class MediaFixture {
    static final String WECHAT = "Android/data/com.tencent.mm/MicroMsg/" + TestHost.ACCOUNT;
    static final String QQ = "Android/data/com.tencent.mobileqq/Tencent/";

    private MediaFixture() {
    }

    /** getRunningServices as a phone gives it: an ArrayList, which MainActivity casts to. */
    @Implements(ActivityManager.class)
    public static class PhoneActivityManager extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            return new ArrayList<>(super.getRunningServices(maxNum));
        }
    }

    /** Local time daysAgo days before today at hh:mm:ss. */
    static long at(int daysAgo, int hh, int mm, int ss) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hh);
        c.set(Calendar.MINUTE, mm);
        c.set(Calendar.SECOND, ss);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A small real picture (PNG for *.png, else JPEG) at path under storage, dated time. */
    static File picture(String path, long time) throws IOException {
        File file = TestHost.storage(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(path.endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        return file;
    }

    /** Any file (a video is read by its extension) at path under storage, dated time. */
    static File file(String path, long time) throws IOException {
        File file = TestHost.storage(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(time);
        return file;
    }

    /**
     * Drops the app's singletons (database, preferences) a former test of this JVM opened, so this
     * test's app starts with its own empty database and settings, as a fresh install does.
     */
    static void fresh() throws ReflectiveOperationException {
        TestHost.freshApp();
    }

    /** Opens the home screen, taps the tile and opens the screen it starts. */
    static <T extends Activity> T fromTile(int tileId, Class<T> screen) throws ReflectiveOperationException {
        fresh();
        TestHost.server();
        TestHost.grantAndroidData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(tileId).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (the screens scan and zip on their own threads). */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        boolean met = cond.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(10);
            idle();
            met = cond.getAsBoolean();
        }
        org.junit.Assert.assertTrue(met);
    }

    /** Lays the list out and returns the row at flat position pos. */
    static View row(ExpandableListView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** A tap on the row at flat position pos (a day header expands or collapses). */
    static void tapRow(ExpandableListView list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
        idle();
    }

    /**
     * Waits, without running the main looper, until the files are gone and the worker that deleted
     * them has had time for the rest of its work.
     */
    static void whenGone(File... files) throws InterruptedException {
        for (File file : files) {
            while (file.exists()) {
                Thread.sleep(10);
            }
        }
        Thread.sleep(200);
    }

    /**
     * A tap on what the list shows at flat position pos, after the layout pass the list asked for,
     * if it asked: a list told of a change shows its new rows, one not told still shows the old.
     */
    static void tapShown(ExpandableListView list, int pos) {
        if (list.isLayoutRequested()) {
            row(list, pos);
        }
        View shown = list.getChildAt(pos - list.getFirstVisiblePosition());
        if (shown != null) {
            list.performItemClick(shown, pos, list.getItemIdAtPosition(pos));
        }
    }

    /** Opens the day at flat position pos, ticks its first item and deletes it from the action bar. */
    static void deleteFirst(Activity screen, ExpandableListView list, int pos) {
        tapRow(list, pos);
        ((ViewGroup) ((ViewGroup) row(list, pos + 1)).getChildAt(0)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        idle();
        screen.findViewById(R.id.menu_delete).performClick();
    }

    /** An app on the phone that takes ACTION_SEND of the given type (a chat app). */
    static void shareTarget(String type) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mm";
        info.activityInfo.name = "com.tencent.mm.ShareImgUI";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), info);
    }

    /** Turns the wheels of the open DateTimePicker to start .. end (local date and hour) and taps its OK. */
    static Dialog pickRange(long start, long end) {
        Dialog picker = dialog();
        int[][] rows = {{R.id.wheel_year, R.id.wheel_month, R.id.wheel_day, R.id.wheel_hour},
                {R.id.wheel_year_end, R.id.wheel_month_end, R.id.wheel_day_end, R.id.wheel_hour_end}};
        long[] times = {start, end};
        for (int r = 0; r < 2; r++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(times[r]);
            int[] index = {c.get(Calendar.YEAR) - 2010, c.get(Calendar.MONTH), c.get(Calendar.DATE) - 1, c.get(Calendar.HOUR_OF_DAY)};
            for (int w = 0; w < 4; w++) {
                ((WheelView) picker.findViewById(rows[r][w])).setSelectedIndex(index[w]);
                idle();
            }
        }
        picker.findViewById(R.id.positiveButton).performClick();
        idle();
        return picker;
    }

    /** Name and size of the file the app's FileProvider serves for uri. */
    static String served(Context context, Uri uri) {
        org.junit.Assert.assertEquals("com.buusuu.audio.fileprovider", uri.getAuthority());
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " " + c.getLong(c.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
