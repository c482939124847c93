package com.ys.audio;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.externalstorage.ExternalStorageProvider;
import com.ys.audio.jni.AmrEncoder;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.JSPUtils;
import com.ys.audio.tools.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the tests give the app that a phone and its network would have: the app server, the
 * documents provider over emulated
 * storage with the Android/data grant taken, and WeChat/QQ folders holding voice files made here.
 */
public final class TestHost {
    public static final String ACCOUNT = "0123456789abcdef0123456789abcdef";

    private TestHost() {
    }

    /**
     * The app's singletons (database, preferences, folder flags, EventBus) outlive one test's
     * application in the JVM: drop them so this test's app starts as a fresh install does.
     */
    public static void freshApp() {
        LocalDatabase old = ReflectionHelpers.getStaticField(LocalDatabase.class, "mInstance");
        if (old != null) old.close();
        for (Class<?> c : new Class<?>[]{LocalDatabase.class, SharedPreferencesHelper.class, JSPUtils.class}) {
            ReflectionHelpers.setStaticField(c, "mInstance", null);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        SharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
    }

    /** Starts the app server's stand-in (stubs/server) at Constants.BASE_REQUEST_URL. */
    public static void server() {
        server.AppServer.start();
    }

    /** Registers the storage provider and takes the Android/data grant as PermissionActivity does. */
    public static void grantAndroidData() {
        Robolectric.setupContentProvider(ExternalStorageProvider.class, ExternalStorageProvider.AUTHORITY);
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        JSPUtils.getInstance().put(PermissionActivity.ANDROID_DATA, 1);
    }

    public static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** WeChat's voice folder of the test account: Android/data/com.tencent.mm/MicroMsg/<32 hex>/voice2. */
    public static File wechatVoiceDir() {
        return storage("Android/data/com.tencent.mm/MicroMsg/" + ACCOUNT + "/voice2");
    }

    /**
     * A WeChat voice name for the given time: "msg_" + 2 chars + HHmmMMddyy + 6 chars of the
     * sender's flag + padding, as TimeFormat.getWechatNameToDate and the label rule read it.
     */
    public static String wechatVoiceName(String hhmmMMddyy, String senderFlag) {
        return "msg_00" + hhmmMMddyy + senderFlag + "0000.amr";
    }

    /** An AMR-NB file of the given length, encoded with the project's own AmrEncoder. */
    public static File amr(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        short[] pcm = new short[160];
        byte[] frame = new byte[64];
        AmrEncoder.init(0);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            for (int f = 0; f < seconds * 50; f++) {
                for (int i = 0; i < pcm.length; i++) {
                    pcm[i] = (short) (6000 * Math.sin((f * 160 + i) * 2 * Math.PI * 440 / 8000));
                }
                out.write(frame, 0, AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), pcm, frame));
            }
        } finally {
            AmrEncoder.exit();
        }
        return file;
    }

    /**
     * A SILK v3 file as WeChat writes it (0x02, "#!SILK_V3", length-led 20 ms frames) holding a
     * 440 Hz tone of the given number of frames, encoded with silk-wasm (stubs/native) at 24000 Hz.
     */
    public static File silk(File file, int frames) throws IOException {
        return silk(file, frames, 6000);
    }

    /** As silk(file, frames), the tone at the given amplitude (0: silence). */
    public static File silk(File file, int frames, int amplitude) throws IOException {
        file.getParentFile().mkdirs();
        if (frames == 0) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("\002#!SILK_V3".getBytes("US-ASCII"));
            }
            return file;
        }
        File pcm = File.createTempFile("tone", ".pcm");
        byte[] tone = new byte[frames * 480 * 2];
        for (int i = 0; i < tone.length / 2; i++) {
            short v = (short) (amplitude * Math.sin(i * 2 * Math.PI * 440 / 24000));
            tone[2 * i] = (byte) v;
            tone[2 * i + 1] = (byte) (v >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(tone);
        }
        try {
            Process node = new ProcessBuilder("node", "-e", "const fs = require('fs');"
                    + "require('silk-wasm').encode(fs.readFileSync(process.argv[1]), 24000)"
                    + ".then(r => fs.writeFileSync(process.argv[2], r.data))",
                    pcm.getPath(), file.getAbsolutePath())
                    .directory(new File("stubs/native")).inheritIO().start();
            if (node.waitFor() != 0) throw new IOException("silk-wasm encode failed");
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            pcm.delete();
        }
        return file;
    }
}
