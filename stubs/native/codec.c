/*
 * Stand-in for the native library "codec" (libcodec.so) behind com.fenbevo.voiceengine.Silk and
 * com.fenbevo.voiceengine.Speex, whose codecs can't be had here. Both code a 20 ms frame of 16-bit
 * PCM as one self-contained IMA ADPCM packet of at most 256 bytes:
 *   byte 0     shift: the frame was halved this many times (pair averages) to fit 256 bytes;
 *              0x10 added when the last byte holds one code only
 *   bytes 1-2  first sample, little-endian
 *   byte 3     ADPCM step index
 *   bytes 4..  one 4-bit code for each further sample, low nibble first
 * Decoding gives back the frame's sample count (halved samples are interpolated). Speex adds its
 * preprocessor: a noise gate that follows the noise floor, gain control and voice detection.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MAX_PACKET 256
#define MAX_SAMPLES 1024

static const int step_table[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60,
    66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371,
    408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878,
    2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845,
    8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086,
    29794, 32767};
static const int index_table[8] = {-1, -1, -1, -1, 2, 4, 6, 8};

static int clamp(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }

/* Applies one 4-bit code to the predictor and step index, as encoder and decoder both do. */
static void adpcm_step(int code, int *pred, int *index)
{
    int step = step_table[*index];
    int diff = step >> 3;
    if (code & 4) diff += step;
    if (code & 2) diff += step >> 1;
    if (code & 1) diff += step >> 2;
    *pred = clamp(code & 8 ? *pred - diff : *pred + diff, -32768, 32767);
    *index = clamp(*index + index_table[code & 7], 0, 88);
}

/* Codes samples pcm[0..samples) into out (room bytes); returns the packet length or -1. */
static int encode_frame(const jshort *pcm, int samples, jbyte *out, int room)
{
    int shift = 0, n = samples, i;
    while (4 + n / 2 > MAX_PACKET) {
        shift++;
        n = samples >> shift;
    }
    int len = 4 + n / 2;
    if (samples < 1 || n < 1 || len > room) return -1;

    short *x = malloc(n * sizeof(short));
    if (!x) return -1;
    for (i = 0; i < n; i++) {
        int sum = 0, k, w = 1 << shift;
        for (k = 0; k < w; k++) sum += pcm[i * w + k];
        x[i] = (short)(sum / w);
    }
    int pred = x[0], index = 0;
    int first = n > 1 ? abs(x[1] - x[0]) : 0;
    while (index < 88 && step_table[index] * 2 < first) index++;

    memset(out, 0, len);
    out[0] = (jbyte)(shift | (n % 2 ? 0 : 0x10));
    out[1] = (jbyte)(x[0] & 0xFF);
    out[2] = (jbyte)((x[0] >> 8) & 0xFF);
    out[3] = (jbyte)index;
    for (i = 1; i < n; i++) {
        int step = step_table[index], diff = x[i] - pred, code = 0;
        if (diff < 0) { code = 8; diff = -diff; }
        if (diff >= step) { code |= 4; diff -= step; }
        if (diff >= step >> 1) { code |= 2; diff -= step >> 1; }
        if (diff >= step >> 2) code |= 1;
        adpcm_step(code, &pred, &index);
        out[4 + (i - 1) / 2] |= (jbyte)((i - 1) % 2 ? code << 4 : code);
    }
    free(x);
    return len;
}

/* Decodes one packet into out (room samples); returns the sample count or -1. */
static int decode_frame(const jbyte *in, int len, jshort *out, int room)
{
    if (len < 4 || len > MAX_PACKET) return -1;
    int shift = in[0] & 0x0F, index = (unsigned char)in[3];
    int n = 1 + (len - 4) * 2 - (in[0] & 0x10 ? 1 : 0), i, k;
    if (n < 1 || shift > 4 || index > 88 || (n << shift) > room || (n << shift) > MAX_SAMPLES) return -1;
    int pred = (short)((in[1] & 0xFF) | ((in[2] & 0xFF) << 8));
    int prev = pred, w = 1 << shift;
    for (i = 0; i < n; i++) {
        if (i > 0) {
            int byte = in[4 + (i - 1) / 2] & 0xFF;
            adpcm_step((i - 1) % 2 ? byte >> 4 : byte & 0xF, &pred, &index);
        }
        /* Halved frames: each coded sample ends a ramp from the one before. */
        for (k = 0; k < w; k++)
            out[i * w + k] = (jshort)(i > 0 ? prev + (pred - prev) * (k + 1) / w : pred);
        prev = pred;
    }
    return n << shift;
}

static int encode_array(JNIEnv *env, jshortArray pcm, jint offset, jint samples, jbyteArray out)
{
    if (!pcm || !out || offset < 0 || samples < 1
            || offset + samples > (*env)->GetArrayLength(env, pcm)) return -1;
    jbyte packet[MAX_PACKET];
    jshort *p = (*env)->GetShortArrayElements(env, pcm, NULL);
    int len = encode_frame(p + offset, samples, packet, (*env)->GetArrayLength(env, out));
    (*env)->ReleaseShortArrayElements(env, pcm, p, JNI_ABORT);
    if (len > 0) (*env)->SetByteArrayRegion(env, out, 0, len, packet);
    return len;
}

static int decode_array(JNIEnv *env, jbyteArray in, jshortArray out, jint len)
{
    if (!in || !out || len < 1 || len > (*env)->GetArrayLength(env, in)) return -1;
    jshort pcm[MAX_SAMPLES];
    jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
    int n = decode_frame(b, len, pcm, (*env)->GetArrayLength(env, out));
    (*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
    if (n > 0) (*env)->SetShortArrayRegion(env, out, 0, n, pcm);
    return n;
}

/* ---- Silk: the packets need no state, so open only checks the rate. ---- */

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Silk_open(JNIEnv *env, jobject self,
        jint samplerate, jint bitrate, jint complexity)
{
    return samplerate >= 8000 && samplerate <= 48000 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Silk_encode(JNIEnv *env, jobject self,
        jshortArray pcm, jint offset, jbyteArray out, jint samples)
{
    return encode_array(env, pcm, offset, samples, out);
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Silk_decode(JNIEnv *env, jobject self,
        jbyteArray in, jshortArray out, jint len)
{
    return decode_array(env, in, out, len);
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Silk_close(JNIEnv *env, jobject self) {}

/* ---- Speex: state in the object's handle field. ---- */

typedef struct {
    int frame;                /* samples per 20 ms frame */
    int agc, agc_level;       /* target RMS when on */
    int denoise;
    double noise_gain;        /* gain for frames under the gate, from the suppression in dB */
    int vad;
    double floor;             /* running noise floor (RMS) */
} SpeexState;

static jfieldID handle_field(JNIEnv *env, jobject self)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "handle", "J");
}

static SpeexState *state(JNIEnv *env, jobject self)
{
    return (SpeexState *)(intptr_t)(*env)->GetLongField(env, self, handle_field(env, self));
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Speex_close(JNIEnv *env, jobject self)
{
    free(state(env, self));
    (*env)->SetLongField(env, self, handle_field(env, self), 0);
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_open(JNIEnv *env, jobject self,
        jint samplerate, jint quality)
{
    if (samplerate < 8000 || samplerate > 48000) return -1;
    Java_com_fenbevo_voiceengine_Speex_close(env, self);
    SpeexState *s = calloc(1, sizeof(SpeexState));
    if (!s) return -1;
    s->frame = samplerate / 50;
    s->noise_gain = 1.0;
    (*env)->SetLongField(env, self, handle_field(env, self), (jlong)(intptr_t)s);
    return 0;
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Speex_setAGC(JNIEnv *env, jobject self,
        jboolean enable, jint level)
{
    SpeexState *s = state(env, self);
    if (s) { s->agc = enable; s->agc_level = level; }
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Speex_setDenoise(JNIEnv *env, jobject self,
        jboolean enable, jint suppress_db)
{
    SpeexState *s = state(env, self);
    if (s) { s->denoise = enable; s->noise_gain = pow(10.0, -abs(suppress_db) / 20.0); }
}

JNIEXPORT void JNICALL Java_com_fenbevo_voiceengine_Speex_setVAD(JNIEnv *env, jobject self,
        jboolean enable)
{
    SpeexState *s = state(env, self);
    if (s) s->vad = enable;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_preprocess(JNIEnv *env, jobject self,
        jshortArray pcm, jint samples)
{
    SpeexState *s = state(env, self);
    if (!s || !pcm || samples < 1 || samples > (*env)->GetArrayLength(env, pcm)) return 0;
    jshort *p = (*env)->GetShortArrayElements(env, pcm, NULL);
    double sum = 0, gain = 1.0;
    int i;
    for (i = 0; i < samples; i++) sum += (double)p[i] * p[i];
    double rms = sqrt(sum / samples);
    /* The floor drops at once to a quieter frame and rises slowly, about 1 dB a second. */
    s->floor = s->floor == 0 || rms < s->floor ? rms + 1 : s->floor * 1.0023;
    int speech = rms > s->floor * 2;
    if (s->denoise && !speech) gain = s->noise_gain;
    if (s->agc && s->agc_level > 0 && speech) gain *= fmin(s->agc_level / rms, 30.0);
    if (gain != 1.0)
        for (i = 0; i < samples; i++) p[i] = (jshort)clamp((int)lround(p[i] * gain), -32768, 32767);
    (*env)->ReleaseShortArrayElements(env, pcm, p, 0);
    return s->vad ? speech : 1;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_encode(JNIEnv *env, jobject self,
        jshortArray pcm, jint offset, jbyteArray out)
{
    SpeexState *s = state(env, self);
    return s ? encode_array(env, pcm, offset, s->frame, out) : -1;
}

JNIEXPORT jint JNICALL Java_com_fenbevo_voiceengine_Speex_decode(JNIEnv *env, jobject self,
        jbyteArray in, jshortArray out, jint len)
{
    return state(env, self) ? decode_array(env, in, out, len) : -1;
}
