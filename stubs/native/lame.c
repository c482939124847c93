/* Stand-in for the app's "lame" native library (not served): the JNI side of
 * com.ys.audio.jni.MP3Decoder, written over libmp3lame's hip decoder. */
#include <jni.h>
#include <lame/lame.h>

/* MP3Decoder takes no handle, so there is one decoder for the process. */
static hip_t hip;

JNIEXPORT void JNICALL Java_com_ys_audio_jni_MP3Decoder_init(JNIEnv *env, jclass cls) {
    hip = hip_decode_init();
}

/* Feeds len bytes of mp3buf; returns the samples per channel decoded into pcm_l/pcm_r
 * (0 = needs more data, -1 = error). */
JNIEXPORT jint JNICALL Java_com_ys_audio_jni_MP3Decoder_decode(JNIEnv *env, jclass cls,
        jbyteArray mp3buf, jint len, jshortArray pcm_l, jshortArray pcm_r) {
    jbyte *in = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    jshort *l = (*env)->GetShortArrayElements(env, pcm_l, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, pcm_r, NULL);
    int n = hip_decode(hip, (unsigned char *) in, len, l, r);
    (*env)->ReleaseShortArrayElements(env, pcm_r, r, 0);
    (*env)->ReleaseShortArrayElements(env, pcm_l, l, 0);
    (*env)->ReleaseByteArrayElements(env, mp3buf, in, JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL Java_com_ys_audio_jni_MP3Decoder_destroy(JNIEnv *env, jclass cls) {
    hip_decode_exit(hip);
    hip = NULL;
}
