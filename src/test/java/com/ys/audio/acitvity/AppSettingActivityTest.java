package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ys.audio.FeedbackActivity;
import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.StartRunner;
import com.ys.audio.TestHost;
import com.ys.audio.WebviewActivity;
import com.ys.audio.serivce.FloatWindowService;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

/** The settings rows, clear cache and log out. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        StartRunner.fresh();
    }

    private AppSettingActivity settings() {
        return Robolectric.buildActivity(AppSettingActivity.class).setup().get();
    }

    @Test
    public void rowsOpenTheirScreens() {
        AppSettingActivity s = settings();
        int[] rows = {R.id.audio_layout_setting, R.id.device_layout_setting, R.id.feedback_layout, R.id.path_layout, R.id.useragreement_layout, R.id.pravicy_layout};
        Class<?>[] screens = {AudioInfoV2Activity.class, DeviceInfoV2Activity.class, FeedbackActivity.class, ActivityPathSub.class, WebviewActivity.class, WebviewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void clearCacheEmptiesTheCachesAndThePlayTempFolder() throws Exception {
        File cached = new File(app.getCacheDir(), "glide/a.bin");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        File temp = new File(Constants.AUDIO_PLAY_TEMP_PATH, "play.pcm");
        temp.getParentFile().mkdirs();
        java.nio.file.Files.write(temp.toPath(), new byte[100]);
        AppSettingActivity s = settings();
        s.findViewById(R.id.clearcache_layout_setting).performClick();
        assertFalse(cached.exists());
        assertFalse(temp.exists());
        assertEquals("0K", ((TextView) s.findViewById(R.id.cache_status)).getText().toString());
    }

    @Test
    public void floatSwitchShowsTheFloatWindowWhenOverlaysAreAllowed() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        AppSettingActivity s = settings();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        s.findViewById(R.id.float_switch).performClick();
        StartRunner.idle();
        assertTrue((Boolean) SharedPreferencesHelper.getInstance().getData("floatShow", false));
        assertEquals(shown + 1, windows.getViews().size());
    }

    @Test
    public void floatSwitchWithoutOverlayPermissionTurnsBackAndAsksForIt() {
        AppSettingActivity s = settings();
        Switch sw = s.findViewById(R.id.float_switch);
        sw.performClick();
        StartRunner.idle();
        assertFalse(sw.isChecked());
        assertEquals("显示悬浮窗，需要开启悬浮窗权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse((Boolean) SharedPreferencesHelper.getInstance().getData("floatShow", false));
    }

    @Test
    public void logOutSignsOutAndTheMainScreenGivesWayToLogin() {
        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
        SharedPreferencesHelper.getInstance().putData("zt_access_token", "token");
        TestHost.grantAndroidData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartRunner.answerPermissions(main);
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(2).view.performClick();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        AppSettingActivity s = settings();
        s.findViewById(R.id.logout).performClick();
        StartRunner.idle();
        assertTrue(s.isFinishing());
        assertFalse((Boolean) SharedPreferencesHelper.getInstance().getData("isLogin", true));
        assertFalse((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", true));
        assertEquals("", SharedPreferencesHelper.getInstance().getData("zt_access_token", "x"));
        assertTrue(main.isFinishing());
        assertEquals(ActivityLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
