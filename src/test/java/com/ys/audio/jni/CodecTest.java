package com.ys.audio.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The native codecs behind com.ys.audio.jni, as the voice jobs call them. */
@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void amrFrameRoundTripGivesOneFrameOfPcm() {
        short[] pcm = new short[160];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 8000));
        AmrEncoder.init(0);
        byte[] frame = new byte[64];
        int n = AmrEncoder.encode(AmrEncoder.Mode.MR122.ordinal(), pcm, frame);
        AmrEncoder.exit();
        assertEquals(32, n);

        long decoder = AmrDecoder.init();
        short[] out = new short[160];
        AmrDecoder.decode(decoder, frame, out);
        AmrDecoder.exit(decoder);
        int peak = 0;
        for (short s : out) peak = Math.max(peak, Math.abs(s));
        assertTrue("decoded frame carries the tone", peak > 1000);
    }

    @Test
    public void silkDurationCountsTwentyMillisecondFrames() throws Exception {
        File silk = tmp.newFile("msg.amr");
        try (FileOutputStream out = new FileOutputStream(silk)) {
            out.write(2);
            out.write("#!SILK_V3".getBytes("US-ASCII"));
            for (int i = 0; i < 150; i++) {
                out.write(new byte[]{10, 0});
                out.write(new byte[10]);
            }
        }
        assertEquals(3, Silk2mp3.getSilkDuration(silk.getPath()));
        assertEquals(0, Silk2mp3.getSilkDuration(new File(tmp.getRoot(), "missing").getPath()));

        File mp3 = new File(tmp.getRoot(), "msg.mp3");
        assertEquals(0, Silk2mp3.convert(silk.getPath(), mp3.getPath(), new File(tmp.getRoot(), "msg.pcm").getPath()));
        assertTrue(Files.size(mp3.toPath()) > 0);
    }
}
