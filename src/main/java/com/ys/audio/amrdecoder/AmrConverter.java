package com.ys.audio.amrdecoder;

import com.ys.audio.jni.AmrDecoder;
import com.ys.audio.jni.Silk2mp3;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * AMR-NB voice files to raw PCM or MP3. An AMR-NB file is "#!AMR\n" followed by frames; each
 * frame starts with a header byte whose bits 3-6 give the mode, and the mode fixes the frame size.
 * Every frame decodes to 160 samples at 8000 Hz. The PCM written here is 16-bit little-endian mono
 * at 24000 Hz (each sample interpolated up three times), the rate the app plays, merges and
 * encodes SILK voice with, so AMR and SILK clips can be joined.
 */
public class AmrConverter {

    /** Bytes after the header byte, per mode 0-15 (8 = comfort noise, 9-14 unused, 15 = no data). */
    private static final int[] FRAME_DATA_SIZE = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    private static final int PCM_FRAME_SIZE = 160;
    private static final int UPSAMPLE = 3;

    /** Decodes amrPath into pcmPath (replaced if present). */
    public static void convert2Pcm(String amrPath, String pcmPath) {
        long decoder = AmrDecoder.init();
        try (InputStream in = new BufferedInputStream(new FileInputStream(amrPath));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(pcmPath))) {
            byte[] magic = new byte[6];
            if (readFully(in, magic, 0, 6) < 6) {
                return;
            }
            short[] pcm = new short[PCM_FRAME_SIZE];
            byte[] bytes = new byte[PCM_FRAME_SIZE * UPSAMPLE * 2];
            int last = 0;
            int head;
            while ((head = in.read()) != -1) {
                int size = FRAME_DATA_SIZE[(head >> 3) & 0x0F];
                byte[] frame = new byte[size + 1];
                frame[0] = (byte) head;
                // A cut-off last frame is dropped.
                if (readFully(in, frame, 1, size) < size) {
                    break;
                }
                AmrDecoder.decode(decoder, frame, pcm);
                int n = 0;
                for (short s : pcm) {
                    for (int k = 1; k <= UPSAMPLE; k++) {
                        int v = last + (s - last) * k / UPSAMPLE;
                        bytes[n++] = (byte) v;
                        bytes[n++] = (byte) (v >> 8);
                    }
                    last = s;
                }
                out.write(bytes, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            AmrDecoder.exit(decoder);
        }
    }

    /**
     * Decodes amrPath into the PCM file tmpPath and encodes that into mp3Path; like
     * Silk2mp3.convert, tmpPath is left for the caller.
     */
    public static void convertAmr2Mp3(String amrPath, String mp3Path, String tmpPath) {
        convert2Pcm(amrPath, tmpPath);
        Silk2mp3.convertPcmRate(tmpPath, mp3Path, 24000);
    }

    private static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int done = 0;
        while (done < len) {
            int n = in.read(buf, off + done, len - done);
            if (n == -1) {
                break;
            }
            done += n;
        }
        return done;
    }
}
