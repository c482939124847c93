package com.ys.audio.tools;

public class ByteConvertUtil {

    /** 16-bit PCM samples to little-endian bytes, two per sample. */
    public static byte[] Shorts2Bytes(short[] data) {
        byte[] bytes = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            bytes[i * 2] = (byte) (data[i] & 0xff);
            bytes[i * 2 + 1] = (byte) ((data[i] >> 8) & 0xff);
        }
        return bytes;
    }
}
