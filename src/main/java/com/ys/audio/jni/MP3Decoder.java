/*
 * Native lame bindings; decode takes a byte buffer with a length and fills separate left and right
 * sample arrays.
 */
package com.ys.audio.jni;

public class MP3Decoder {

  static {
    System.loadLibrary("lame");
  }

  public static native void init();

  public static native int decode(byte[] mp3buf, int len, short[] pcm_l, short[] pcm_r);

  public static native void destroy();
}
