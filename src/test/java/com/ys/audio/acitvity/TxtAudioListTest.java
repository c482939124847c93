package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.DragTxtAudiolistAdapter;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.jni.Silk2mp3;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TxtAudioListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalDatabase db;

    @Before
    public void folders() throws Exception {
        AppState.fresh();
        new File(Constants.TTS_PATH).mkdirs();
        new File(Constants.AUDIO_PATH).mkdirs();
        new File(Constants.AUDIO_PLAY_TEMP_PATH).mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        db = LocalDatabase.getInstance(app, Constants.databaseName);
        db.getWritableDatabase().delete("tts", null, null);
    }

    /** A synthesised voice as ActivityTxt2Audio leaves it: 16 kHz PCM encoded by Silk2mp3, a tts row. */
    private File voice(String name) throws IOException {
        File pcm = new File(Constants.TTS_PATH, name + ".pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            byte[] data = new byte[32000];
            for (int i = 0; i < data.length; i += 2) data[i + 1] = (byte) (40 * Math.sin(i * 0.05));
            out.write(data);
        }
        File mp3 = new File(Constants.TTS_PATH, name);
        Silk2mp3.convertPcmRate(pcm.getPath(), mp3.getPath(), 16000);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", mp3.getPath());
        values.put("lastModifyTime", mp3.lastModified());
        values.put("createTime", System.currentTimeMillis());
        values.put("content", "text");
        values.put("voicer", "xiaoyan");
        values.put("duration", 1);
        db.insertTTsAudio(values);
        return mp3;
    }

    private ActivityTxtAudioList open(int rows) throws InterruptedException {
        ActivityTxtAudioList list = Robolectric.buildActivity(ActivityTxtAudioList.class,
                new Intent(app, ActivityTxtAudioList.class)).setup().get();
        RecyclerView rv = list.findViewById(R.id.expandablelist);
        AppState.waitFor(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows, 5000);
        return list;
    }

    /** Taps a view of row i once the list has laid the row out. */
    private static void tap(ActivityTxtAudioList list, int i, int id) throws InterruptedException {
        RecyclerView rv = list.findViewById(R.id.expandablelist);
        AppState.waitFor(() -> rv.findViewHolderForAdapterPosition(i) != null, 2000);
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the first two rows, taps 合并 and names the merge. */
    private static void mergeFirstTwo(ActivityTxtAudioList list, String name) throws InterruptedException {
        tap(list, 0, R.id.audio_select);
        tap(list, 1, R.id.audio_select);
        VoiceHost.click(list.findViewById(R.id.combine_wechat_audio));
        VoiceHost.confirm(name);
    }

    @Test
    public void playRenameAndMergeTheSavedVoices() throws Exception {
        File a = voice("1000.mp3");
        File b = voice("2000.mp3");
        ActivityTxtAudioList list = open(2);
        tap(list, 0, R.id.audio_content);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(list.mMediaPlayer).getState());
        list.findViewById(R.id.addnew_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(ActivityTxt2Audio.class, shadowOf(app).getNextStartedActivity()).setup();

        tap(list, 0, R.id.wechat_share_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(a.getPath(), chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class)
                .getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath());

        tap(list, 1, R.id.user_flag_layout);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText("greeting");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        File renamed = new File(Constants.TTS_PATH, "greeting.mp3");
        DragTxtAudiolistAdapter rows = (DragTxtAudiolistAdapter) ((RecyclerView) list.findViewById(R.id.expandablelist)).getAdapter();
        AppState.waitFor(() -> rows.getData().stream().anyMatch(item -> renamed.getPath().equals(item.path)), 5000);
        assertTrue(renamed.exists());
        assertFalse(b.exists());

        AppState.put("isLogin", true);
        AppState.put("isVip", true);
        mergeFirstTwo(list, "both");
        AppState.waitFor(list::isFinishing, 10000);
        File merged = new File(Constants.AUDIO_PATH, "both.mp3");
        assertTrue(merged.length() > a.length());

        long length = merged.length(), modified = merged.lastModified();
        ActivityTxtAudioList again = open(2);
        mergeFirstTwo(again, "both");
        assertEquals("请不要用已经存在的文件名", ShadowToast.getTextOfLatestToast());
        assertEquals(length, merged.length());
        assertEquals(modified, merged.lastModified());
    }

    @Test
    public void mergeStaysShutWithoutVip() throws Exception {
        voice("1000.mp3");
        voice("2000.mp3");
        AppState.put("isLogin", true);
        ActivityTxtAudioList list = open(2);
        tap(list, 0, R.id.audio_select);
        tap(list, 1, R.id.audio_select);
        list.findViewById(R.id.combine_wechat_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(gate, ShadowDialog.getLatestDialog());
        assertEquals("请先登陆或者续费VIP后再进行操作。", shadowOf(gate).getMessage().toString());
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityPayV2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
