/* Stand-in for the app's "xlyvoice" native library (not served): the JNI side of
 * com.ys.audio.jni.Silk2mp3. PCM files are raw mono 16-bit little-endian; MP3 work is done with
 * libmp3lame. SILK decoding (convert2Pcm, convert) is done by the npm package silk-wasm, run with
 * Node through silk-decode.js (SILK_SCRIPT, its path, is given at build time), at 24000 Hz as
 * WeChat voice. Every call returns 0 on success and -1 on failure; getSilkDuration returns whole seconds
 * (0 when the file is not a readable SILK file, i.e. "duration unknown" to the callers). */
#include <jni.h>
#include <spawn.h>
#include <stdio.h>
#include <string.h>
#include <sys/wait.h>
#include <lame/lame.h>

#define SILK_RATE 24000

/* Counts the frames of a SILK v3 file ("#!SILK_V3", optionally behind one 0x02 byte, then
 * frames each led by a 16-bit little-endian length); -1 if it cannot be read. */
static long silkFrames(const char *path) {
    FILE *f = fopen(path, "rb");
    unsigned char head[10], len[2], buf[0x8000];
    long frames = 0;
    if (f == NULL)
        return -1;
    if (fread(head, 1, 10, f) != 10
            || (memcmp(head, "#!SILK_V3", 9) != 0 && memcmp(head, "\x02#!SILK_V3", 10) != 0)) {
        fclose(f);
        return -1;
    }
    fseek(f, head[0] == 2 ? 10 : 9, SEEK_SET);
    while (fread(len, 1, 2, f) == 2) {
        int n = len[0] | (len[1] << 8);
        if (n >= 0x8000 || fread(buf, 1, n, f) != (size_t) n)
            break;
        frames++;
    }
    fclose(f);
    return frames;
}

/* Encodes a raw PCM file (mono 16-bit at rate) into an MP3 at the same rate. */
static int pcmToMp3(const char *src, const char *des, int rate) {
    FILE *in = fopen(src, "rb"), *out;
    short pcm[4096];
    unsigned char mp3[4096 * 5 / 4 + 7200];
    size_t n;
    int m;
    lame_global_flags *lame;
    if (in == NULL)
        return -1;
    out = fopen(des, "wb");
    if (out == NULL) {
        fclose(in);
        return -1;
    }
    lame = lame_init();
    lame_set_in_samplerate(lame, rate);
    lame_set_out_samplerate(lame, rate);
    lame_set_num_channels(lame, 1);
    lame_set_mode(lame, MONO);
    lame_init_params(lame);
    while ((n = fread(pcm, 2, 4096, in)) > 0) {
        m = lame_encode_buffer(lame, pcm, NULL, (int) n, mp3, sizeof(mp3));
        fwrite(mp3, 1, m, out);
    }
    m = lame_encode_flush(lame, mp3, sizeof(mp3));
    fwrite(mp3, 1, m, out);
    lame_close(lame);
    fclose(in);
    fclose(out);
    return 0;
}

extern char **environ;

/* Decodes a SILK file into 24000 Hz mono PCM: node SILK_SCRIPT src des (silk-wasm refuses a file
 * that is not SILK). */
static int silkToPcm(const char *src, const char *des) {
    char *argv[] = {"node", SILK_SCRIPT, (char *) src, (char *) des, NULL};
    pid_t pid;
    int status;
    if (posix_spawnp(&pid, "node", NULL, NULL, argv, environ) != 0
            || waitpid(pid, &status, 0) != pid)
        return -1;
    return WIFEXITED(status) && WEXITSTATUS(status) == 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_ys_audio_jni_Silk2mp3_getSilkDuration(JNIEnv *env, jclass cls, jstring silkFile) {
    const char *p = (*env)->GetStringUTFChars(env, silkFile, NULL);
    long frames = silkFrames(p);
    (*env)->ReleaseStringUTFChars(env, silkFile, p);
    return frames < 0 ? 0 : (jint) (frames * 20 / 1000);
}

JNIEXPORT jint JNICALL Java_com_ys_audio_jni_Silk2mp3_convert2Pcm(JNIEnv *env, jclass cls, jstring decFile, jstring pcmFile) {
    const char *s = (*env)->GetStringUTFChars(env, decFile, NULL);
    const char *d = (*env)->GetStringUTFChars(env, pcmFile, NULL);
    int r = silkToPcm(s, d);
    (*env)->ReleaseStringUTFChars(env, pcmFile, d);
    (*env)->ReleaseStringUTFChars(env, decFile, s);
    return r;
}

/* SILK src -> MP3 des, through the PCM scratch file tmp (left for the caller to delete). */
JNIEXPORT jint JNICALL Java_com_ys_audio_jni_Silk2mp3_convert(JNIEnv *env, jclass cls, jstring src, jstring des, jstring tmp) {
    const char *s = (*env)->GetStringUTFChars(env, src, NULL);
    const char *d = (*env)->GetStringUTFChars(env, des, NULL);
    const char *t = (*env)->GetStringUTFChars(env, tmp, NULL);
    int r = silkToPcm(s, t);
    if (r == 0)
        r = pcmToMp3(t, d, SILK_RATE);
    (*env)->ReleaseStringUTFChars(env, tmp, t);
    (*env)->ReleaseStringUTFChars(env, des, d);
    (*env)->ReleaseStringUTFChars(env, src, s);
    return r;
}

JNIEXPORT jint JNICALL Java_com_ys_audio_jni_Silk2mp3_convertPcmRate(JNIEnv *env, jclass cls, jstring src, jstring des, jint rate) {
    const char *s = (*env)->GetStringUTFChars(env, src, NULL);
    const char *d = (*env)->GetStringUTFChars(env, des, NULL);
    int r = pcmToMp3(s, d, rate);
    (*env)->ReleaseStringUTFChars(env, des, d);
    (*env)->ReleaseStringUTFChars(env, src, s);
    return r;
}

/* convertPcm and convertPcm2Mp3 have no callers; they take WeChat voice PCM (24000 Hz). */
JNIEXPORT jint JNICALL Java_com_ys_audio_jni_Silk2mp3_convertPcm(JNIEnv *env, jclass cls, jstring src, jstring des) {
    return Java_com_ys_audio_jni_Silk2mp3_convertPcmRate(env, cls, src, des, SILK_RATE);
}

JNIEXPORT jint JNICALL Java_com_ys_audio_jni_Silk2mp3_convertPcm2Mp3(JNIEnv *env, jclass cls, jstring src, jstring des) {
    return Java_com_ys_audio_jni_Silk2mp3_convertPcmRate(env, cls, src, des, SILK_RATE);
}
