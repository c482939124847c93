package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.StartRunner;
import com.ys.audio.TestHost;
import com.ys.audio.WebviewActivity;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** The info screens settings and the me tab open, each doing its work. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        StartRunner.fresh();
    }

    @Test
    public void audioInfoOpensTheLibraryCountsFromTheDatabase() {
        ContentValues mp3 = new ContentValues();
        mp3.put("name", "clip.mp3");
        mp3.put("path", Constants.AUDIO_PATH + "clip.mp3");
        LocalDatabase.getInstance(app, Constants.databaseName).insertMp3(mp3);
        AudioInfoV2Activity v2 = Robolectric.buildActivity(AudioInfoV2Activity.class).setup().get();
        assertEquals(Constants.AUDIO_PATH, ((TextView) v2.findViewById(R.id.cur_audioinfo)).getText().toString());
        v2.findViewById(R.id.curr_audio_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(com.ys.audio.AudioInfoActivity.class.getName(), next.getComponent().getClassName());
        com.ys.audio.AudioInfoActivity info = Robolectric.buildActivity(com.ys.audio.AudioInfoActivity.class, next).setup().get();
        assertEquals("1", ((TextView) info.findViewById(R.id.tv_mp3count)).getText().toString());
        assertEquals("0", ((TextView) info.findViewById(R.id.tv_showitems)).getText().toString());
    }

    @Test
    public void deviceInfoCopiesTheDeviceIdShown() {
        DeviceInfoV2Activity a = Robolectric.buildActivity(DeviceInfoV2Activity.class).setup().get();
        TextView id = a.findViewById(R.id.cur_audioinfo);
        id.performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id.getText().toString(), cm.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.curr_audio_layout).performClick(); // Bugly's upgrade check: not initialised, so silent
    }

    @Test
    public void pathScreenListsTheExportFoldersAndTheWechatFolderFound() throws Exception {
        TestHost.grantAndroidData();
        TestHost.amr(new File(TestHost.wechatVoiceDir(), "0a/1b/" + TestHost.wechatVoiceName("1030061524", "abcdef")), 1);
        ActivityPathSub a = Robolectric.buildActivity(ActivityPathSub.class).setup().get();
        RecyclerView list = a.findViewById(R.id.path_list);
        StartRunner.waitFor(() -> list.getAdapter().getItemCount() > 3);
        assertEquals(Constants.AUDIO_PATH, a.paths.get(0));
        assertTrue(a.paths.toString(), a.paths.get(3).endsWith("Android/data/com.tencent.mm/MicroMsg"));
    }

    @Test
    public void agreementsOpenTheServersPages() {
        PrivateAgreementActivity a = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        a.findViewById(R.id.privategreement_layout).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals(Constants.BASE_REQUEST_URL + "/html/yinsi.html", web.getStringExtra("url"));
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(web.getStringExtra("url") + "?device="));
    }

    /**
     * Both web screens keep a link to another site away from their bridge (it opens in the
     * browser, a link on the same site stays); the bridge opens web addresses only, sets the title
     * from the page's own thread and gives the device id the phone-state permission allows.
     */
    @Test
    public void webScreensKeepOtherSitesAwayFromTheBridge() throws Exception {
        String site = Constants.BASE_REQUEST_URL + "/html/";
        Intent open = new Intent().putExtra("url", site + "qa.html").putExtra("title", "常见问题");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, new Intent(open).setClass(app, WebviewActivity.class)).setup().get();
        InfoWebviewActivity info = Robolectric.buildActivity(InfoWebviewActivity.class, new Intent(open).setClass(app, InfoWebviewActivity.class)).setup().get();
        for (Activity screen : new Activity[] {page, info}) {
            WebView web = screen.findViewById(R.id.webview);
            web.getWebViewClient().shouldOverrideUrlLoading(web, site + "yinsi.html");
            assertEquals(site + "yinsi.html", shadowOf(web).getLastLoadedUrl());
            web.getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/pay.html");
            assertEquals(site + "yinsi.html", shadowOf(web).getLastLoadedUrl());
            assertEquals("https://elsewhere.example/pay.html", shadowOf(app).getNextStartedActivity().getDataString());
        }

        WebviewActivity.JsZTInterface bridge = page.new JsZTInterface();
        InfoWebviewActivity.JsZTInterface infoBridge = info.new JsZTInterface();
        bridge.hOpenSystemBrower("file:///sdcard/Download/a.txt");
        infoBridge.hOpenSystemBrower("file:///sdcard/Download/a.txt");
        assertNull(shadowOf(app).getNextStartedActivity());
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread js = new Thread(() -> {
            bridge.hSetTitle("帮助");
            infoBridge.hSetTitle("群语音");
        });
        js.setUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(thrown.get());
        assertEquals("帮助", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("群语音", ((TextView) info.findViewById(R.id.title)).getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", new JSONObject(bridge.hAndroidInfo()).getString("devId"));
    }
}
