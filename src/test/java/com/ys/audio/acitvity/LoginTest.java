package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.buusuu.audio.wxapi.WXEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.RegisterActivity;
import com.ys.audio.StartRunner;
import com.ys.audio.TestHost;
import com.ys.audio.WebviewActivity;
import com.ys.audio.customcontrol.SmoothCheckBoxV1;
import com.ys.audio.fragment.NewMyFragment;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.LeakPermissionDiag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        AppState.fresh();
    }

    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void meTabOpensLoginWhereWeChatNeedsTheAgreementAndThenAnswersFromTheSdk() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewMyFragment()).commitNow();
        host.findViewById(R.id.head_layout).performClick();
        Intent open = next();
        assertEquals(ActivityLogin.class.getName(), open.getComponent().getClassName());

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, open).setup().get();
        login.findViewById(R.id.btn_wechatlogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((SmoothCheckBoxV1) login.findViewById(R.id.checkbox)).isChecked());
        login.findViewById(R.id.btn_wechatlogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(LeakPermissionDiag.checkLogin());

        login.findViewById(R.id.btn_moblelogin).performClick();
        assertEquals(ActivityMobileLogin.class.getName(), next().getComponent().getClassName());
        login.findViewById(R.id.fastmoble_login).performClick();
        assertEquals(ActivitySmsLogin.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void weChatAnswersTheLoginAndTheMeTabShowsTheAccount() throws Exception {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "c1";
        granted.state = "diandi_wx_login";
        AppState.answerFromWeChat(WXEntryActivity.class, granted);
        AppState.waitFor(login::isFinishing, 5000);
        assertTrue(LeakPermissionDiag.checkLogin());

        Intent open = next();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        TestHost.grantAndroidData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        StartRunner.answerPermissions(main);
        ((TabLayout) main.findViewById(R.id.tl_tabs)).getTabAt(2).view.performClick();
        assertEquals("微信用户", ((TextView) main.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void phoneScreensTickTheAgreementAndOpenTheServedAgreements() throws Exception {
        Robolectric.buildActivity(ActivityMobileLogin.class).setup();
        Robolectric.buildActivity(RegisterActivity.class).setup();
        for (Class<? extends Activity> screen : new Class[]{ActivitySmsLogin.class, ActivityPasswordLogin.class,
                ActivityForgetPassword.class, ActivityPhoneRegister.class}) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.findViewById(R.id.checkbox).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getSimpleName(), ((CheckBox) a.findViewById(R.id.checkbox)).isChecked());
            a.findViewById(R.id.agreementdes2).performClick();
            Intent page = next();
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith(Constants.BASE_REQUEST_URL + "/html/"));
        }
    }
}
