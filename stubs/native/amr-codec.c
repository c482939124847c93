/* Stand-in for the app's "amr-codec" native library (not served): the JNI side of
 * com.ys.audio.jni.AmrDecoder and AmrEncoder, written over libopencore-amrnb (AMR-NB, 8000 Hz,
 * 160 samples per 20 ms frame). */
#include <jni.h>
#include <stdint.h>
#include <opencore-amrnb/interf_dec.h>
#include <opencore-amrnb/interf_enc.h>

JNIEXPORT jlong JNICALL Java_com_ys_audio_jni_AmrDecoder_init(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) Decoder_Interface_init();
}

/* amrData holds one frame starting with its mode byte; pcmData receives 160 samples. */
JNIEXPORT void JNICALL Java_com_ys_audio_jni_AmrDecoder_decode(JNIEnv *env, jclass cls,
        jlong decoder, jbyteArray amrData, jshortArray pcmData) {
    jbyte *in = (*env)->GetByteArrayElements(env, amrData, NULL);
    short out[160];
    Decoder_Interface_Decode((void *) (intptr_t) decoder, (const unsigned char *) in, out, 0);
    (*env)->ReleaseByteArrayElements(env, amrData, in, JNI_ABORT);
    (*env)->SetShortArrayRegion(env, pcmData, 0, 160, out);
}

JNIEXPORT void JNICALL Java_com_ys_audio_jni_AmrDecoder_exit(JNIEnv *env, jclass cls, jlong decoder) {
    Decoder_Interface_exit((void *) (intptr_t) decoder);
}

/* AmrEncoder takes no handle, so there is one encoder for the process. */
static void *encoder;
static int encoderDtx;

JNIEXPORT void JNICALL Java_com_ys_audio_jni_AmrEncoder_init(JNIEnv *env, jclass cls, jint dtx) {
    encoderDtx = dtx;
    encoder = Encoder_Interface_init(dtx);
}

/* mode is the ordinal of AmrEncoder.Mode (same order as opencore's enum Mode); pcmData holds
 * 160 samples. Returns the number of bytes written to amrData. */
JNIEXPORT jint JNICALL Java_com_ys_audio_jni_AmrEncoder_encode(JNIEnv *env, jclass cls,
        jint mode, jshortArray pcmData, jbyteArray amrData) {
    short in[160];
    unsigned char out[64];
    int n, max = (*env)->GetArrayLength(env, amrData);
    (*env)->GetShortArrayRegion(env, pcmData, 0, 160, in);
    n = Encoder_Interface_Encode(encoder, (enum Mode) mode, in, out, 0);
    if (n > max)
        n = max;
    (*env)->SetByteArrayRegion(env, amrData, 0, n, (jbyte *) out);
    return n;
}

/* opencore has no reset call: the encoder is rebuilt with the dtx given to init. */
JNIEXPORT void JNICALL Java_com_ys_audio_jni_AmrEncoder_reset(JNIEnv *env, jclass cls) {
    Encoder_Interface_exit(encoder);
    encoder = Encoder_Interface_init(encoderDtx);
}

JNIEXPORT void JNICALL Java_com_ys_audio_jni_AmrEncoder_exit(JNIEnv *env, jclass cls) {
    Encoder_Interface_exit(encoder);
    encoder = NULL;
}
