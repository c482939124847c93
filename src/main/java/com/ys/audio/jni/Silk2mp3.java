/*
 * Static bindings to the xlyvoice native library, loaded once with the class; each call takes file
 * paths, plus a rate for convertPcmRate, and returns an int.
 */
package com.ys.audio.jni;

public class Silk2mp3 {

    static {
        System.loadLibrary("xlyvoice");
    }
    public static native int convert(String src, String des, String tmp);
    public static native int convert2Pcm(String decFile, String pcmFile);

    public static native int convertPcm(String src, String des);

    public static native int convertPcmRate(String src, String des, int rate);

    public static native int convertPcm2Mp3(String src, String des);

    public static native int getSilkDuration(String silkFile);
}
