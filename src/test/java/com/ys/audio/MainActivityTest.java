package com.ys.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.externalstorage.ExternalStorageProvider;
import com.google.android.material.tabs.TabLayout;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.eventbusmsg.MainAcitivityMsg;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.jni.Silk2mp3;
import com.ys.audio.serivce.FloatWindowService;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.JSPUtils;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The main screen: folder grant, tabs and their badge, start-up reconciliation, float service. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        StartRunner.fresh();
    }

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartRunner.answerPermissions(main);
        return main;
    }

    /** The grant dialog (SimpleDialogFragment's AlertDialog), answered with the given button. */
    private void grantDialog(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((android.app.AlertDialog) d).getButton(button).performClick();
        StartRunner.idle();
    }

    @Test
    public void grantFlowTakesTheAndroidDataTreeAndSetsTheFlag() {
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        MainActivity main = start();
        grantDialog(DialogInterface.BUTTON_POSITIVE);
        Intent picker = picker(main);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(StartRunner.ANDROID_DATA_TREE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(1, JSPUtils.getInstance().getInt(PermissionActivity.ANDROID_DATA));
        assertEquals(StartRunner.ANDROID_DATA_TREE, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabCount());
    }

    /** The system folder picker the activity asked for, if any. */
    private static Intent picker(Activity a) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_OPEN_DOCUMENT_TREE.equals(r.intent.getAction())) return r.intent;
        }
        return null;
    }

    @Test
    public void cancelledGrantOpensTheTabsWithoutAccess() {
        MainActivity main = start();
        grantDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNull(picker(main));
        assertEquals(-1, JSPUtils.getInstance().getInt(PermissionActivity.ANDROID_DATA));
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabCount());
    }

    @Test
    public void tabsSwitchOnTapAndTheMeTabShowsItsBadgeOverEventBus() {
        TestHost.grantAndroidData();
        MainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.tl_tabs);
        ViewPager pager = main.findViewById(R.id.vp_content);
        tabs.getTabAt(2).view.performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getTabAt(1).view.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("我的", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.title)).getText().toString());

        MainAcitivityMsg msg = new MainAcitivityMsg();
        msg.type = 0;
        EventBus.getDefault().post(msg);
        assertEquals(R.drawable.setting_bg_dot, icon(tabs, 2));
        assertEquals(R.drawable.mp3_bg, icon(tabs, 1));
        assertTrue(tabs.getTabAt(1).getCustomView().isSelected());
        msg.type = 1;
        EventBus.getDefault().post(msg);
        assertEquals(R.drawable.setting_bg, icon(tabs, 2));
    }

    private static int icon(TabLayout tabs, int i) {
        ImageView v = tabs.getTabAt(i).getCustomView().findViewById(R.id.icon);
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startUpReconcilesTheMp3TableWithTheFilesAndStartsTheFloatService() throws Exception {
        File silk = TestHost.silk(new File(app.getCacheDir(), "v.silk"), 100);
        new File(Constants.AUDIO_PATH).mkdirs();
        Silk2mp3.convert(silk.getPath(), Constants.AUDIO_PATH + "clip.mp3", app.getCacheDir() + "/v.pcm");
        // A voice stored without label or tag gets the sender label from characters 16 to 21 of
        // its name, as the scans cut it; this name of 22 characters just holds it.
        ContentValues voice = new ContentValues();
        voice.put("name", "msg_000000000000abcdef");
        voice.put("path", Constants.AUDIO_PATH + "msg_000000000000abcdef");
        LocalDatabase.getInstance(app, Constants.databaseName).insertAudio(voice);
        TestHost.grantAndroidData();
        start();
        StartRunner.waitFor(() -> (Boolean) SharedPreferencesHelper.getInstance().getData("isCopyed", false));
        assertEquals("abcdef", LocalDatabase.getInstance(app, Constants.databaseName).queryAllAudio().get(0).userFlag);
        List<AudioDataItem> mp3 = LocalDatabase.getInstance(app, Constants.databaseName).queryAllMp3();
        assertEquals(1, mp3.size());
        assertEquals("clip.mp3", mp3.get(0).name);
        assertTrue("duration " + mp3.get(0).duration, Math.abs(mp3.get(0).duration - 2000) < 100);
        AudioDataItem sample = LocalDatabase.getInstance(app, Constants.databaseName).queryAllTTsAudio().get(0);
        assertTrue(new File(sample.path).length() > 0);
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
