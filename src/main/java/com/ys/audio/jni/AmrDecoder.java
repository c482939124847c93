/*
 * Loads the amr-codec library once per class; init returns a handle that decode and exit then
 * take.
 */
package com.ys.audio.jni;

public class AmrDecoder {
    static {
        System.loadLibrary("amr-codec");
    }
    public static native long init();
    public static native void decode(long decoder, byte[] amrData, short[] pcmData);
    public static native void exit(long decoder);
}
