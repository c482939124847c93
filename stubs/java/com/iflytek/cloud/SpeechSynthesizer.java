/*
 * Stand-in for iFlytek's SpeechSynthesizer (com.iflytek.cloud, a cloud speech service, not served).
 * Synthesises locally with Debian's espeak-ng (/usr/bin/espeak-ng, run as a process) and writes
 * raw 16 kHz 16-bit mono PCM (the SDK's default "pcm" format) to the given path. Parameters used:
 * voice_name (catherine/henry/vimary -> espeak-ng "en", others -> "cmn"), speed/pitch/volume 0..100
 * (50 = normal -> -s 175, -p 50, -a 100) and tts_data_notify ("1": PCM chunks as 21001 events).
 * Callbacks run on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int RATE = 16000;
    private final Map<String, String> params = new HashMap<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        listener.onInit(0);
        return synthesizer;
    }

    /** "params" with a null value clears all parameters. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    private int level(String key) {
        String v = params.get(key);
        return v == null ? 50 : Integer.parseInt(v);
    }

    /** Starts synthesis of text into the PCM file at path; returns 0 (started). */
    public int synthesizeToUri(final String text, final String path, final SynthesizerListener listener) {
        String name = params.get("voice_name");
        String voice = "catherine".equals(name) || "henry".equals(name) || "vimary".equals(name) ? "en" : "cmn";
        final String[] command = {"espeak-ng", "-v", voice, "-s", "" + (80 + level("speed") * 19 / 10),
                "-p", "" + Math.min(99, level("pitch")), "-a", "" + level("volume") * 2, "-w", path + ".wav", "--stdin"};
        final boolean notify = "1".equals(params.get("tts_data_notify"));
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            byte[] pcm = null;
            SpeechError error = null;
            try {
                pcm = synthesize(command, text, new File(path + ".wav"));
                try (OutputStream out = new FileOutputStream(path)) {
                    out.write(pcm);
                }
            } catch (Exception e) {
                error = new SpeechError(20999, "本地语音合成失败: " + e.getMessage());
            }
            final byte[] data = pcm;
            final SpeechError result = error;
            main.post(() -> {
                if (result == null) {
                    listener.onBufferProgress(100, 0, text.length(), null);
                    for (int i = 0; notify && i < data.length; i += RATE * 2) {
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("buffer", Arrays.copyOfRange(data, i, Math.min(data.length, i + RATE * 2)));
                        listener.onEvent(21001, 0, 0, bundle);
                    }
                    listener.onSpeakProgress(100, 0, text.length());
                }
                listener.onCompleted(result);
            });
        }).start();
        return 0;
    }

    /** Runs espeak-ng into a WAV file and returns its samples resampled to 16 kHz raw PCM. */
    private static byte[] synthesize(String[] command, String text, File wav) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(text.getBytes("UTF-8"));
        }
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try (InputStream out = process.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = out.read(buf)) > 0; ) {
                log.write(buf, 0, n);
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException("espeak-ng: " + log.toString("UTF-8"));
        }
        // espeak-ng writes a 44-byte header, then 16-bit mono samples (22050 Hz).
        ByteBuffer src = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        wav.delete();
        int rate = src.getInt(24);
        int n = (src.capacity() - 44) / 2;
        int m = (int) ((long) n * RATE / rate);
        ByteBuffer dst = ByteBuffer.allocate(m * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < m; i++) {
            double pos = (double) i * rate / RATE;
            int j = (int) pos;
            short a = src.getShort(44 + 2 * j);
            short b = j + 1 < n ? src.getShort(46 + 2 * j) : a;
            dst.putShort((short) Math.round(a + (b - a) * (pos - j)));
        }
        return dst.array();
    }
}
