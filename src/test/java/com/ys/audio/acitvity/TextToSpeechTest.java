package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.MemoryFile;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** MemoryFile over the heap: Robolectric's SharedMemory needs java.io opened to it (--add-opens). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToSpeechTest.HeapMemoryFile.class)
public class TextToSpeechTest {
    @Implements(MemoryFile.class)
    public static class HeapMemoryFile {
        private byte[] bytes;

        @Implementation
        protected void __constructor__(String name, int length) {
            bytes = new byte[length];
        }

        @Implementation
        protected boolean allowPurging(boolean allow) {
            return false;
        }

        @Implementation
        protected void writeBytes(byte[] buffer, int srcOffset, int destOffset, int count) {
            System.arraycopy(buffer, srcOffset, bytes, destOffset, count);
        }

        @Implementation
        protected int readBytes(byte[] buffer, int srcOffset, int destOffset, int count) {
            System.arraycopy(bytes, srcOffset, buffer, destOffset, count);
            return count;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void synthesisSavesTheVoiceIntoTheTtsListAndFolder() throws Exception {
        AppState.fresh();
        AppState.put("isLogin", true);
        new File(Constants.TTS_PATH).mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        Object quota = AppState.unlockTtsQuota();
        try {
            ActivityTxt2Audio screen = openScreen();
            RecyclerView voicers = screen.findViewById(R.id.voicer_list);
            voicers.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.container).performClick();
            screen.findViewById(R.id.setting_param).performClick();
            ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_speed)).setProgress(80);
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            ((EditText) screen.findViewById(R.id.tts_text)).setText("hello from the test");
            screen.findViewById(R.id.convert_txt).performClick();

            AppState.waitFor(screen::isFinishing, 20000);
            Cursor row = LocalDatabase.getInstance(app, Constants.databaseName).getReadableDatabase()
                    .rawQuery("select path, voicer, content, duration from tts order by createTime desc", null);
            assertTrue(row.moveToFirst());
            assertTrue(row.getString(0).startsWith(Constants.TTS_PATH));
            assertTrue(new File(row.getString(0)).length() > 1000);
            assertEquals("catherine", row.getString(1));
            assertEquals("80", screen.getSharedPreferences("com.iflytek.setting", 0).getString("speed_preference", ""));
            assertEquals("hello from the test", row.getString(2));
            assertEquals(2, row.getInt(3));
            assertEquals(ActivityTxtAudioList.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppState.restoreTtsQuota(quota);
        }
    }

    /** 试听 plays each voicer's sample from the assets. */
    @Test
    public void eachVoicersSamplePlays() throws Exception {
        AppState.fresh();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityTxt2Audio screen = openScreen();
        RecyclerView voicers = screen.findViewById(R.id.voicer_list);
        for (int i = 0; i < voicers.getAdapter().getItemCount(); i++) {
            screen.mediaPlayer.reset();
            voicers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.voicer_listen).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).getState());
        }
    }

    private ActivityTxt2Audio openScreen() {
        return Robolectric.buildActivity(ActivityTxt2Audio.class,
                new Intent(app, ActivityTxt2Audio.class).putExtra("title", "文字合成语音")).setup().get();
    }

    @Test
    public void withoutQuotaTheServerGateOffersThePackagesInsteadOfSynthesis() throws Exception {
        AppState.fresh();
        AppState.put("isLogin", true);
        ActivityTxt2Audio screen = openScreen();
        ((EditText) screen.findViewById(R.id.tts_text)).setText("你好");
        screen.findViewById(R.id.convert_txt).performClick();
        AppState.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("您当前的套餐余量已不足，请充值", ((TextView) gate.findViewById(R.id.message)).getText().toString());
        assertFalse((Boolean) SharedPreferencesHelper.getInstance().getData("UseTTs", true));
        gate.findViewById(R.id.positiveButton).performClick();
        assertEquals(ActivityTTSPay.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyTextIsRefusedAndLoggedOutUsersAreSentToLogin() throws Exception {
        AppState.fresh();
        ActivityTxt2Audio screen = openScreen();
        screen.findViewById(R.id.convert_txt).performClick();
        assertEquals("请先输入文本！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((EditText) screen.findViewById(R.id.tts_text)).setText("你好");
        screen.findViewById(R.id.convert_txt).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void packageScreenListsProductsAndPlacesAnUnpaidOrder() throws Exception {
        AppState.fresh();
        AppState.put("isLogin", true);
        openScreen().findViewById(R.id.tts_pay).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityTTSPay pay = Robolectric.buildActivity(ActivityTTSPay.class, next).setup().get();
        RecyclerView products = pay.findViewById(R.id.price_recyleview);
        RecyclerView methods = pay.findViewById(R.id.paymethod_recyleview);
        AppState.waitFor(() -> products.getAdapter().getItemCount() == 2 && methods.getAdapter() != null
                && ((TextView) pay.findViewById(R.id.rule_title)).getText().length() > 0, 5000);
        assertEquals("配音说明", ((TextView) pay.findViewById(R.id.rule_title)).getText().toString());
        AppState.waitFor(() -> products.findViewHolderForAdapterPosition(0) != null, 2000);
        products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        AppState.waitFor(() -> !"".equals(SharedPreferencesHelper.getInstance().getData("order_no", "")), 5000);
        assertFalse((Boolean) SharedPreferencesHelper.getInstance().getData("isVip", true));
    }
}
