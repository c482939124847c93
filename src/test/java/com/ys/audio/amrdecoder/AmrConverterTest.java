package com.ys.audio.amrdecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.mpatric.mp3agic.Mp3File;
import com.ys.audio.MainStart;
import com.ys.audio.TestHost;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.job.TransVoiceThread;
import com.ys.audio.tools.CombineAudio;
import com.ys.audio.tools.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The native codecs as the app's conversions and merges reach them. */
@RunWith(RobolectricTestRunner.class)
public class AmrConverterTest {

    private static File temp(String name) {
        File file = new File(Constants.AUDIO_PLAY_TEMP_PATH, name);
        file.getParentFile().mkdirs();
        return file;
    }

    private static LocalDatabase db() {
        return LocalDatabase.getInstance(RuntimeEnvironment.getApplication(), Constants.databaseName);
    }

    private static AudioDataItem selected(File file) {
        AudioDataItem item = new AudioDataItem();
        item.name = file.getName();
        item.path = file.getPath();
        item.isSelected = true;
        return item;
    }

    private static List<FatherData> oneDay(AudioDataItem... items) {
        FatherData day = new FatherData();
        day.setList(new ArrayList<>(Arrays.asList(items)));
        return Arrays.asList(day);
    }

    /** A 2 s AMR clip decodes to 2 s of 24 kHz PCM that carries the tone, and encodes to a 2 s MP3. */
    @Test
    public void amrDecodesToPcmAndEncodesToMp3OfItsLength() throws Exception {
        MainStart.fresh();
        File amr = TestHost.amr(temp("clip.amr"), 2);
        File pcm = temp("clip.pcm");
        AmrConverter.convert2Pcm(amr.getPath(), pcm.getPath());
        byte[] samples = Files.readAllBytes(pcm.toPath());
        assertEquals(2 * 24000 * 2, samples.length);
        int peak = 0;
        for (int i = 0; i < samples.length; i += 2) peak = Math.max(peak, Math.abs((short) ((samples[i] & 0xff) | (samples[i + 1] << 8))));
        assertTrue(peak > 3000);

        File mp3 = temp("clip.mp3");
        AmrConverter.convertAmr2Mp3(amr.getPath(), mp3.getPath(), temp("clip.tmp").getPath());
        Mp3File read = new Mp3File(mp3.getPath());
        assertEquals(24000, read.getSampleRate());
        assertEquals(2000, read.getLengthInMilliseconds(), 100);
    }

    /** The PCM merge decodes an AMR, a SILK and an MP3 clip and encodes them into one MP3 of their summed length. */
    @Test
    public void pcmMergeJoinsAmrSilkAndMp3() throws Exception {
        MainStart.fresh();
        File amr = TestHost.amr(temp("a.amr"), 1);
        File silk = TestHost.silk(temp("b.amr"), 50);
        File mp3 = MainStart.mp3("c.mp3", 1);
        Handler handler = new Handler(Looper.getMainLooper());
        assertTrue(CombineAudio.CombineByPCM(oneDay(selected(amr), selected(silk), selected(mp3)), "abc.mp3", RuntimeEnvironment.getApplication(), handler));
        File merged = new File(Constants.AUDIO_PATH, "abc.mp3");
        assertEquals(3000, new Mp3File(merged.getPath()).getLengthInMilliseconds(), 200);
        assertTrue(db().queryAllMp3().stream().anyMatch(item -> item.name.equals("abc.mp3")));
    }

    /** A SILK voice written frame by frame gets its length (20 ms a frame) stored; an empty one stays unknown (0). */
    @Test
    public void silkDurationIsStoredFromItsFrames() throws Exception {
        MainStart.fresh();
        File silk = TestHost.silk(temp("msg_voice.amr"), 150);
        File empty = TestHost.silk(temp("msg_empty.amr"), 0);
        for (File file : new File[]{silk, empty}) {
            ContentValues values = new ContentValues();
            values.put("name", file.getName());
            values.put("path", file.getPath());
            values.put("duration", 0);
            db().insertData(values, "audio");
            AudioDataItem item = selected(file);
            new TransVoiceThread(item, null).run();
        }
        assertEquals(3, db().queryAllAudio().stream().filter(i -> i.name.equals("msg_voice.amr")).findFirst().get().duration);
        assertEquals(0, db().queryAllAudio().stream().filter(i -> i.name.equals("msg_empty.amr")).findFirst().get().duration);
    }

    /** A missing clip gives no MP3 (the callers' "under 10 bytes" failure); the PCM merge drops it, deletes its row and refuses to merge one clip. */
    @Test
    public void missingClipTakesTheFailurePath() throws Exception {
        MainStart.fresh();
        File missing = temp("gone.amr");
        File mp3 = temp("gone.mp3");
        AmrConverter.convertAmr2Mp3(missing.getPath(), mp3.getPath(), temp("gone.tmp").getPath());
        assertTrue(mp3.length() < 10);

        ContentValues values = new ContentValues();
        values.put("name", missing.getName());
        values.put("path", missing.getPath());
        db().insertData(values, "audio");
        File amr = TestHost.amr(temp("a.amr"), 1);
        assertFalse(CombineAudio.CombineByPCM(oneDay(selected(amr), selected(missing)), "one.mp3", RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper())));
        assertFalse(new File(Constants.AUDIO_PATH, "one.mp3").exists());
        assertEquals(0, db().queryAllAudio().size());
    }
}
