package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.jni.Silk2mp3;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTools;
import com.ys.audio.tools.NetworkTools;
import com.google.gson.JsonParser;
import com.ys.audio.view.ShareThemeDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ShareRecordTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        AppState.fresh();
        new File(Constants.AUDIO_PATH).mkdirs();
        new File(Constants.AUDIO_PLAY_TEMP_PATH).mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // the default cover MainActivity's startup copies out of the assets
        FileTools.copyFilesFromAssets(app, "player_thumb_defaultAll.png", Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaultAll.png");
    }

    private static File mp3(String name) throws Exception {
        File pcm = new File(Constants.AUDIO_PLAY_TEMP_PATH, name + ".pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[32000]);
        }
        File mp3 = new File(Constants.AUDIO_PATH, name);
        Silk2mp3.convertPcmRate(pcm.getPath(), mp3.getPath(), 16000);
        return mp3;
    }

    /** The server's share list as ActivityShareRecord asks for it (NetworkTools), its data part. */
    private static String shareList(ActivityShareRecord screen) {
        CompletableFuture<String> body = new CompletableFuture<>();
        NetworkTools.synchronizeGetRequest(Constants.GetShareVoiceList, screen, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.completeExceptionally(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.complete(response.body().string());
            }
        }, new HashMap<>());
        return JsonParser.parseString(body.join()).getAsJsonObject().get("data").toString();
    }

    @Test
    public void voiceSharedFromThePlayerIsListedAndDeleted() throws Exception {
        File voice = mp3("hello.mp3");
        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class,
                new Intent(app, ActivityPlayer.class).putExtra("path", voice.getPath())).setup().get();
        player.findViewById(R.id.share_theme_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag(ShareThemeDialogFragment.class.getSimpleName());
        sheet.getDialog().findViewById(R.id.share_layout).performClick();
        View targets = sheet.getDialog().findViewById(R.id.share_method_layout);
        AppState.waitFor(() -> targets.getVisibility() == View.VISIBLE, 5000);
        RecyclerView to = sheet.getDialog().findViewById(R.id.rv);
        AppState.waitFor(() -> to.findViewHolderForAdapterPosition(0) != null, 3000);
        to.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("hello.mp3\n") && text.contains(Constants.BASE_REQUEST_URL + "/share/"));

        ActivityShareRecord records = Robolectric.buildActivity(ActivityShareRecord.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recordrecyleview);
        AppState.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        records.findViewById(R.id.selectall_layout).performClick();
        records.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, records.findViewById(R.id.share_no).getVisibility());
        AppState.waitFor(() -> shareList(records).equals("[]"), 5000);
    }
}
