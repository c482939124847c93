package com.ys.audio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.mpatric.mp3agic.Mp3File;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.assist.SmallFloatService;
import com.ys.audio.tools.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * What the voice2 tests share: the app started at MainActivity as on a phone whose storage
 * permission and Android/data grant are given, the host's MediaPlayer told the real length of
 * AMR and MP3 files (as a phone's player reads it), MP3s made with the app's own conversion, and
 * waiting for the app's worker threads.
 */
public final class MainStart {
    private MainStart() {
    }

    private static Object app;

    /**
     * Once a test: the app keeps its database, preferences, event bus, floating filter and folder
     * in static fields and constants, which outlive a test in the host's JVM; each test starts
     * them empty.
     */
    public static void fresh() {
        if (app == RuntimeEnvironment.getApplication()) {
            return;
        }
        app = RuntimeEnvironment.getApplication();
        TestHost.freshApp();
        ReflectionHelpers.setStaticField(SmallFloatService.class, "instance", null);
        delete(new File(Constants.AUDIO_PATH).getParentFile());
        StartRunner.phoneMedia();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static MainActivity open() {
        fresh();
        TestHost.server();
        TestHost.grantAndroidData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Length of an AMR-NB file (20 ms a frame) or an MP3 (its frames, whatever ID3v2 tag leads
     * them), as a phone's player reads it.
     */
    public static int millis(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        if (new String(bytes, 0, Math.min(6, bytes.length), "ISO-8859-1").equals("#!AMR\n")) {
            int[] size = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
            int frames = 0;
            for (int at = 6; at < bytes.length; at += size[(bytes[at] >> 3) & 0x0f] + 1) {
                frames++;
            }
            return frames * 20;
        }
        int skip = 0;
        if (bytes.length > 10 && bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3') {
            skip = 10 + ((bytes[6] & 0x7f) << 21 | (bytes[7] & 0x7f) << 14 | (bytes[8] & 0x7f) << 7 | bytes[9] & 0x7f);
        }
        File frames = File.createTempFile("frames", ".mp3");
        try {
            Files.write(frames.toPath(), Arrays.copyOfRange(bytes, skip, bytes.length));
            return (int) new Mp3File(frames.getPath()).getLengthInMilliseconds();
        } finally {
            frames.delete();
        }
    }

    /** An MP3 of the given length in the app's mp3 folder, encoded from an AMR clip by AmrConverter. */
    public static File mp3(String name, int seconds) throws Exception {
        fresh();
        File amr = TestHost.amr(new File(Constants.AUDIO_PLAY_TEMP_PATH, name + ".amr"), seconds);
        File mp3 = new File(Constants.AUDIO_PATH, name);
        mp3.getParentFile().mkdirs();
        AmrConverter.convertAmr2Mp3(amr.getPath(), mp3.getPath(), amr.getPath() + ".pcm");
        return mp3;
    }

    /** Mean absolute sample of 24000 Hz mono PCM between the two times in seconds. */
    public static double loudness(File pcm, double from, double to) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(pcm, "r")) {
            byte[] bytes = new byte[(int) ((to - from) * 24000) * 2];
            in.seek((long) (from * 24000) * 2);
            in.readFully(bytes);
            long sum = 0;
            for (int i = 0; i < bytes.length; i += 2) sum += Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8)));
            return sum / (bytes.length / 2.0);
        }
    }

    /** Polls until the app's worker threads made the condition true, running the main looper between polls. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
