package com.ys.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ys.audio.acitvity.ActivityLogin;
import com.ys.audio.acitvity.ShowActivity;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's way to MainActivity (consent, guide pages, login skip; later the splash countdown). */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityV2Test {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        StartRunner.fresh();
    }

    private GuideActivityV2 launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(GuideActivityV2.class, launcher).setup().get();
    }

    /** ShowActivity opened for result by the launcher, answered with the given button. */
    private ShowActivity consent(GuideActivityV2 guide, int button) {
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), asked.getComponent().getClassName());
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, asked).setup().get();
        show.findViewById(button).performClick();
        assertTrue(show.isFinishing());
        shadowOf(guide).receiveResult(asked, shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
        return show;
    }

    private <T extends Activity> T started(Class<T> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void firstStartAgreesWalksTheGuideAndSkipsLoginToMain() {
        GuideActivityV2 guide = launch();
        consent(guide, R.id.wxts_sumbit);
        assertFalse(guide.isFinishing());
        assertTrue((Boolean) SharedPreferencesHelper.getInstance().getData("isAgreePrivate", false));
        TextView start = guide.findViewById(R.id.guide_ib_start);
        start.performClick();
        start.performClick();
        assertEquals("开始体验", start.getText().toString());
        start.performClick();
        assertTrue(guide.isFinishing());
        ActivityLogin login = started(ActivityLogin.class);
        login.findViewById(R.id.anomus_jump).performClick();
        started(MainActivity.class);
        assertFalse((Boolean) SharedPreferencesHelper.getInstance().getData("isFirst", true));
    }

    @Test
    public void refusedConsentClosesTheApp() {
        GuideActivityV2 guide = launch();
        consent(guide, R.id.wxts_clean);
        assertTrue(guide.isFinishing());
        assertFalse((Boolean) SharedPreferencesHelper.getInstance().getData("isAgreePrivate", false));
    }

    @Test
    public void laterStartCountsDownThreeSecondsToMain() throws Exception {
        SharedPreferencesHelper.getInstance().putData("isAgreePrivate", true);
        SharedPreferencesHelper.getInstance().putData("isFirst", false);
        GuideActivityV2 guide = launch();
        TextView seconds = guide.findViewById(R.id.tv_sec);
        assertEquals("跳过 3", seconds.getText().toString());
        long t0 = System.currentTimeMillis();
        StartRunner.waitFor(() -> guide.isFinishing());
        assertTrue(System.currentTimeMillis() - t0 >= 2500);
        assertEquals("跳过 0", seconds.getText().toString());
        started(MainActivity.class);
    }

    @Test
    public void laterStartWithoutConsentWaitsForItBeforeMain() throws Exception {
        SharedPreferencesHelper.getInstance().putData("isFirst", false);
        GuideActivityV2 guide = launch();
        Thread.sleep(3500);
        StartRunner.idle();
        assertFalse(guide.isFinishing());
        consent(guide, R.id.wxts_sumbit);
        StartRunner.waitFor(() -> guide.isFinishing());
        started(MainActivity.class);
    }
}
