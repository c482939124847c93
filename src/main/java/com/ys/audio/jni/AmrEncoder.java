/*
 * Loads the same amr-codec library; no handle is passed, so init, encode, reset and exit share
 * state held on the native side.
 */
package com.ys.audio.jni;

public class AmrEncoder {
    static {
        System.loadLibrary("amr-codec");
    }
    public static enum Mode {
        MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX, N_MODES
    }
    public static native void init(int dtx);
    public static native int encode(int mode, short[] pcmData, byte[] amrData);
    public static native void reset();
    public static native void exit();
}
