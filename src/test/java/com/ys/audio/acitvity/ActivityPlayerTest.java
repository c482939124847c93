package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.ys.audio.MainActivity;
import com.ys.audio.MainStart;
import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayerTest {
    private static ActivityController<ActivityPlayer> controller;

    /** The player opened from the "my MP3s" tab on the given file. */
    private static ActivityPlayer openFromTab(String name, int seconds) throws Exception {
        MainStart.mp3(name, seconds);
        MainActivity main = MainStart.open();
        MainStart.waitFor(() -> LocalDatabase.getInstance(main, Constants.databaseName).queryAllMp3().size() == 1);
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(1);
        MainStart.idle();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        list.getChildAt(1).performClick();
        controller = Robolectric.buildActivity(ActivityPlayer.class, MainStart.nextActivity()).setup();
        ActivityPlayer player = controller.get();
        MainStart.idle();
        return player;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Plays the MP3, changes speed, seeks, takes a picked cover and shares the file. */
    @Test
    public void playsAtASpeedSeeksTakesACoverAndShares() throws Exception {
        ActivityPlayer player = openFromTab("a.mp3", 3);
        MediaPlayer media = ReflectionHelpers.getField(player.mediaPlayer, "player");
        assertEquals("00:03", text(player, R.id.total_duration));
        assertTrue(media.isPlaying());

        player.findViewById(R.id.player_plus_layout).performClick();
        MainStart.idle();
        assertEquals("1.25X", text(player, R.id.speed_tv));

        SeekBar seek = player.findViewById(R.id.seekbar);
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 2 / 3f;
        long down = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f, 0));
        // while the finger stays down, playback leaves the bar where it is
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000); // the polling thread asks for the position
        MainStart.idle();
        assertEquals(2, seek.getProgress());
        seek.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f, 0));
        MainStart.idle();
        assertEquals(2, seek.getProgress());
        assertEquals(2000, media.getCurrentPosition());
        assertEquals("00:02", text(player, R.id.current_duration));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        player.findViewById(R.id.edit_thumb).performClick();
        Intent pick = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        File cover = new File(player.shareImageUrl);
        assertEquals(new File(Constants.AUDIO_PLAY_TEMP_PATH).getPath(), cover.getParent());
        assertTrue(cover.length() > 0);

        SharedPreferencesHelper.getInstance().putData("isLogin", true);
        SharedPreferencesHelper.getInstance().putData("isVip", true);
        player.findViewById(R.id.share_title_layout).performClick();
        Intent share = MainStart.nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/AudioExport/mp3/a.mp3"));
    }

    /** Played again after the screen was paused, the MP3 ends with the play icon back. */
    @Test
    public void playedAgainAfterAPauseEndsWithThePlayIcon() throws Exception {
        ActivityPlayer player = openFromTab("a.mp3", 1);
        controller.pause().resume();
        player.findViewById(R.id.button_play).performClick();
        MainStart.idle();
        assertTrue(player.playingStatus);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.playingStatus);
        assertEquals(R.mipmap.player_play, shadowOf(player.button_play.getDrawable()).getCreatedFromResId());
    }

    /** A title emptied in its dialog keeps the one before. */
    @Test
    public void emptiedTitleKeepsTheOneBefore() throws Exception {
        ActivityPlayer player = openFromTab("a.mp3", 1);
        player.findViewById(R.id.title_layout).performClick();
        VoiceHost.confirm("");
        player.findViewById(R.id.title_layout).performClick();
        assertEquals("a.mp3", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).getText().toString());
    }

    /** A shared voice that fails to download again closes its progress dialog and says so. */
    @Test
    public void voiceThatFailsToDownloadClosesTheProgressAndSaysSo() throws Exception {
        MainStart.fresh();
        TestHost.server();
        String url = Constants.BASE_REQUEST_URL + "/missing.mp3";
        // downloaded before, but the file is gone
        ContentValues row = new ContentValues();
        row.put("name", url);
        row.put("path", Constants.AUDIO_PLAY_TEMP_PATH + "/gone.mp3");
        LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), Constants.databaseName).insertData(row, "share_audio");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayer.class).putExtra("path", url)
                .putExtra("cover", Constants.BASE_REQUEST_URL + "/img/cover.png");
        Robolectric.buildActivity(ActivityPlayer.class, open).setup();
        MainStart.waitFor(() -> "播放器出错".equals(ShadowToast.getTextOfLatestToast()));
        // the progress dialog shown for the download is closed
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A shared voice whose download ends after the screen was left starts no player. */
    @Test
    public void voiceDownloadedAfterTheScreenIsLeftIsNotPlayed() throws Exception {
        File mp3 = MainStart.mp3("shared.mp3", 1);
        TestHost.server();
        // a slow server: the voice comes once the screen has been left
        CountDownLatch left = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = Files.readAllBytes(mp3.toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        try {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayer.class)
                    .putExtra("path", "http://" + slow.getAddress().getHostString() + ":" + slow.getAddress().getPort() + "/shared.mp3")
                    .putExtra("cover", Constants.BASE_REQUEST_URL + "/img/cover.png");
            ActivityController<ActivityPlayer> opened = Robolectric.buildActivity(ActivityPlayer.class, open).setup();
            opened.get().finish();
            opened.pause().stop().destroy();
            left.countDown();
            MainStart.waitFor(() -> opened.get().findViewById(R.id.player_plus_layout).isEnabled());
            assertNull(opened.get().mediaPlayer);
        } finally {
            slow.stop(0);
        }
    }

    /** Unpaid, sharing from the player is refused with the VIP prompt and nothing is sent. */
    @Test
    public void shareIsShutWhileUnpaid() throws Exception {
        ActivityPlayer player = openFromTab("a.mp3", 1);
        player.findViewById(R.id.share_title_layout).performClick();
        assertEquals("请先登陆或者续费VIP后再进行操作。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, MainStart.nextActivity());
    }
}
