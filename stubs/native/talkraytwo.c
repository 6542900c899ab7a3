/*
 * Stand-in for the native voice library "talkraytwo" (loaded by IlbcCodec and NativeAudio),
 * written from its Java callers. It does the work with simple codecs of the callers' frame sizes:
 *
 * - "iLBC" frames: 160 samples (20 ms at 8 kHz) in 38 bytes. The frame is halved to 80 samples
 *   by averaging pairs and coded as 3-bit ADPCM: 3 header bytes (start sample, step index) and
 *   30 bytes of codes, the rest zero. Decoding interpolates back to 160 samples.
 * - "Opus" frames: 320 samples (40 ms, two iLBC frames) as 4-bit ADPCM, 3 + 160 bytes; a
 *   frame's sample count follows from its length.
 * - NativeAudio: a jitter buffer keyed by sequence number feeds the speaker, which read() pulls
 *   from (PCM given to write() is mixed in). The microphone is silent, or plays the raw 8 kHz
 *   16-bit little-endian mono file named by the system property talkraytwo.mic; recorded
 *   frames come at real-time pace and only when they carry voice (0 is returned otherwise).
 * - EchoCancel and NativeAudio's echo canceller pass the audio through unchanged, with an
 *   energy voice detector.
 */
#include <errno.h>
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define ILBC_SAMPLES 160
#define ILBC_BYTES 38
#define OPUS_SAMPLES 320
#define OPUS_BYTES (3 + OPUS_SAMPLES / 2)
#define MAX_FRAME_BYTES 512
#define JB_SLOTS 64
#define DIRECT_SAMPLES 8000
#define VOICE_RMS 200

/* ---- ADPCM (IMA step table) ---- */

static const int16_t step_table[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66,
    73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
    449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
    2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
    9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794,
    32767};
static const int index_adjust4[8] = {-1, -1, -1, -1, 2, 4, 6, 8};
static const int index_adjust3[4] = {-1, -1, 1, 2};

typedef struct {
    int pred;
    int index;
} adpcm_state;

/* Applies one code (sign bit above mag_bits magnitude bits) and returns the new sample. */
static int adpcm_step(adpcm_state *st, int code, int mag_bits)
{
    int step = step_table[st->index];
    int mag = code & ((1 << mag_bits) - 1);
    int vpdiff = step >> mag_bits;
    for (int b = mag_bits - 1; b >= 0; b--)
        if (mag & (1 << b))
            vpdiff += step >> (mag_bits - 1 - b);
    st->pred += (code >> mag_bits) ? -vpdiff : vpdiff;
    if (st->pred > 32767) st->pred = 32767;
    if (st->pred < -32768) st->pred = -32768;
    st->index += mag_bits == 3 ? index_adjust4[mag] : index_adjust3[mag];
    if (st->index < 0) st->index = 0;
    if (st->index > 88) st->index = 88;
    return st->pred;
}

static int adpcm_quantize(const adpcm_state *st, int x, int mag_bits)
{
    int step = step_table[st->index];
    int diff = x - st->pred;
    int code = 0;
    if (diff < 0) {
        code = 1 << mag_bits;
        diff = -diff;
    }
    for (int b = mag_bits - 1; b >= 0; b--) {
        int s = step >> (mag_bits - 1 - b);
        if (diff >= s) {
            code |= 1 << b;
            diff -= s;
        }
    }
    return code;
}

/* Codes n samples into out: header (start sample, step index) then bits-wide codes, LSB first. */
static void adpcm_encode(const int *x, int n, int bits, uint8_t *out)
{
    long sum = 0;
    for (int i = 1; i < n; i++)
        sum += x[i] > x[i - 1] ? x[i] - x[i - 1] : x[i - 1] - x[i];
    adpcm_state st = {x[0], 0};
    while (st.index < 88 && step_table[st.index] < sum / (n - 1))
        st.index++;
    out[0] = (uint8_t)(st.pred & 0xff);
    out[1] = (uint8_t)((st.pred >> 8) & 0xff);
    out[2] = (uint8_t)st.index;
    int bitpos = 0;
    for (int i = 0; i < n; i++) {
        int code = adpcm_quantize(&st, x[i], bits - 1);
        adpcm_step(&st, code, bits - 1);
        for (int b = 0; b < bits; b++, bitpos++)
            if (code & (1 << b))
                out[3 + bitpos / 8] |= (uint8_t)(1 << (bitpos % 8));
    }
}

static void adpcm_decode(const uint8_t *in, int n, int bits, int *y)
{
    adpcm_state st = {(int16_t)(in[0] | (in[1] << 8)), in[2] > 88 ? 88 : in[2]};
    int bitpos = 0;
    for (int i = 0; i < n; i++) {
        int code = 0;
        for (int b = 0; b < bits; b++, bitpos++)
            if (in[3 + bitpos / 8] & (1 << (bitpos % 8)))
                code |= 1 << b;
        y[i] = adpcm_step(&st, code, bits - 1);
    }
}

static void ilbc_encode(const int16_t *pcm, uint8_t *out)
{
    int half[ILBC_SAMPLES / 2];
    for (int i = 0; i < ILBC_SAMPLES / 2; i++)
        half[i] = (pcm[2 * i] + pcm[2 * i + 1]) / 2;
    memset(out, 0, ILBC_BYTES);
    adpcm_encode(half, ILBC_SAMPLES / 2, 3, out);
}

static void ilbc_decode(const uint8_t *in, int16_t *pcm)
{
    int n = ILBC_SAMPLES / 2, y[ILBC_SAMPLES / 2];
    adpcm_decode(in, n, 3, y);
    for (int i = 0; i < n; i++) {
        int before = y[i > 0 ? i - 1 : 0], after = y[i < n - 1 ? i + 1 : n - 1];
        pcm[2 * i] = (int16_t)((before + 3 * y[i]) / 4);
        pcm[2 * i + 1] = (int16_t)((3 * y[i] + after) / 4);
    }
}

static void opus_encode(const int16_t *pcm, uint8_t *out)
{
    int x[OPUS_SAMPLES];
    for (int i = 0; i < OPUS_SAMPLES; i++)
        x[i] = pcm[i];
    memset(out, 0, OPUS_BYTES);
    adpcm_encode(x, OPUS_SAMPLES, 4, out);
}

/* Returns the number of samples decoded from a frame of len bytes, or -1. */
static int opus_decode(const uint8_t *in, int len, int16_t *pcm, int max)
{
    int n = (len - 3) * 2, y[2 * MAX_FRAME_BYTES];
    if (len <= 3 || n > max)
        return -1;
    adpcm_decode(in, n, 4, y);
    for (int i = 0; i < n; i++)
        pcm[i] = (int16_t)y[i];
    return n;
}

static int has_voice(const int16_t *pcm, int n)
{
    long long sq = 0;
    for (int i = 0; i < n; i++)
        sq += (long long)pcm[i] * pcm[i];
    return n > 0 && sq / n > (long long)VOICE_RMS * VOICE_RMS;
}

/* ---- IlbcCodec ---- */

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_IlbcCodec_open(JNIEnv *env, jclass cls, jint mode)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_IlbcCodec_encode(JNIEnv *env, jclass cls,
    jshortArray lin, jint offset, jbyteArray encoded, jint samples)
{
    int16_t pcm[ILBC_SAMPLES];
    uint8_t out[ILBC_BYTES];
    if (samples != ILBC_SAMPLES || offset < 0 || (*env)->GetArrayLength(env, lin) < offset + samples
        || (*env)->GetArrayLength(env, encoded) < ILBC_BYTES)
        return -1;
    (*env)->GetShortArrayRegion(env, lin, offset, ILBC_SAMPLES, pcm);
    ilbc_encode(pcm, out);
    (*env)->SetByteArrayRegion(env, encoded, 0, ILBC_BYTES, (jbyte *)out);
    return ILBC_BYTES;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_IlbcCodec_decode(JNIEnv *env, jclass cls,
    jbyteArray encoded, jshortArray decoded, jint len)
{
    int16_t pcm[ILBC_SAMPLES];
    uint8_t in[ILBC_BYTES];
    if (len != ILBC_BYTES || (*env)->GetArrayLength(env, encoded) < ILBC_BYTES
        || (*env)->GetArrayLength(env, decoded) < ILBC_SAMPLES)
        return -1;
    (*env)->GetByteArrayRegion(env, encoded, 0, ILBC_BYTES, (jbyte *)in);
    ilbc_decode(in, pcm);
    (*env)->SetShortArrayRegion(env, decoded, 0, ILBC_SAMPLES, pcm);
    return ILBC_SAMPLES;
}

/* ---- NativeAudio ---- */

typedef struct {
    int used;
    int16_t seq;
    int len;
    uint8_t data[MAX_FRAME_BYTES];
} jb_slot;

static struct {
    pthread_mutex_t lock;
    int sample_rate, latency_ms, opus_bitrate, echo_mode;
    short routing_mode, cng;
    jb_slot jb[JB_SLOTS];
    int depth, playing;
    int16_t next_seq;
    int16_t pending[OPUS_SAMPLES];
    int pending_len, pending_pos;
    int16_t direct[DIRECT_SAMPLES];
    int direct_head, direct_len;
    FILE *mic;
    struct timespec next_capture;
} eng = {.lock = PTHREAD_MUTEX_INITIALIZER};

static void engine_reset(void)
{
    memset(eng.jb, 0, sizeof eng.jb);
    eng.depth = eng.playing = eng.pending_len = eng.pending_pos = eng.direct_head = eng.direct_len = 0;
    if (eng.mic)
        fclose(eng.mic);
    eng.mic = NULL;
    eng.next_capture.tv_sec = 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_open(JNIEnv *env, jobject obj,
    jint in_rate_mode, jint out_rate_mode, jint width_mode, jint sample_rate)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "talkraytwo.mic"));
    pthread_mutex_lock(&eng.lock);
    engine_reset();
    eng.sample_rate = sample_rate;
    if (path != NULL) {
        const char *p = (*env)->GetStringUTFChars(env, path, NULL);
        eng.mic = fopen(p, "rb");
        (*env)->ReleaseStringUTFChars(env, path, p);
    }
    pthread_mutex_unlock(&eng.lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_close(JNIEnv *env, jobject obj, jint fd)
{
    pthread_mutex_lock(&eng.lock);
    engine_reset();
    pthread_mutex_unlock(&eng.lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_setLatencyOffset(JNIEnv *env, jobject obj, jshort ms)
{
    eng.latency_ms = ms;
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_setOpusBitrate(JNIEnv *env, jobject obj, jint bitrate)
{
    eng.opus_bitrate = bitrate;
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_setMobileConfig(JNIEnv *env, jobject obj,
    jshort routing_mode, jshort use_cng, jint echo_mode)
{
    eng.routing_mode = routing_mode;
    eng.cng = use_cng;
    eng.echo_mode = echo_mode;
    return 0;
}

/* The pass-through canceller removes no echo, so both read 0. */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_getEchoMetric(JNIEnv *env, jobject obj, jint metric)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_getEchoStatus(JNIEnv *env, jobject obj, jint status)
{
    return 0;
}

/* Stores a received frame under its sequence number; -1 for a bad length or a late frame. */
static int jb_put(JNIEnv *env, jbyteArray frame, int len, int16_t seq)
{
    if (len <= 0 || len > MAX_FRAME_BYTES || (*env)->GetArrayLength(env, frame) < len)
        return -1;
    pthread_mutex_lock(&eng.lock);
    int16_t ahead = (int16_t)(seq - eng.next_seq);
    if (eng.playing && (ahead < 0 || ahead >= JB_SLOTS)) {
        pthread_mutex_unlock(&eng.lock);
        return -1;
    }
    jb_slot *slot = &eng.jb[(uint16_t)seq % JB_SLOTS];
    if (!slot->used)
        eng.depth++;
    slot->used = 1;
    slot->seq = seq;
    slot->len = len;
    (*env)->GetByteArrayRegion(env, frame, 0, len, (jbyte *)slot->data);
    pthread_mutex_unlock(&eng.lock);
    return 0;
}

/* The callers pass the frame's length second and its sequence number third. */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_writeIlbcFrameWithSeq(JNIEnv *env, jobject obj,
    jbyteArray frame, jshort len, jint seq)
{
    return len == ILBC_BYTES ? jb_put(env, frame, len, (int16_t)seq) : -1;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_writeOpusFrameWithSeq(JNIEnv *env, jobject obj,
    jbyteArray frame, jshort len, jint seq)
{
    return len > 3 ? jb_put(env, frame, len, (int16_t)seq) : -1;
}

/* Decodes the next frame due into pending; a missing one plays as 20 ms of silence. Lock held. */
static void jb_next(void)
{
    int prefill = eng.latency_ms / 20 > 1 ? eng.latency_ms / 20 : 1;
    eng.pending_pos = 0;
    if (!eng.playing) {
        if (eng.depth < prefill) {
            eng.pending_len = 0;
            return;
        }
        int16_t oldest = 0;
        int found = 0;
        for (int i = 0; i < JB_SLOTS; i++)
            if (eng.jb[i].used && (!found || (int16_t)(eng.jb[i].seq - oldest) < 0)) {
                oldest = eng.jb[i].seq;
                found = 1;
            }
        eng.next_seq = oldest;
        eng.playing = 1;
    }
    jb_slot *slot = &eng.jb[(uint16_t)eng.next_seq % JB_SLOTS];
    if (slot->used && slot->seq == eng.next_seq) {
        if (slot->len == ILBC_BYTES) {
            ilbc_decode(slot->data, eng.pending);
            eng.pending_len = ILBC_SAMPLES;
        } else {
            eng.pending_len = opus_decode(slot->data, slot->len, eng.pending, OPUS_SAMPLES);
        }
        if (eng.pending_len < 0)
            eng.pending_len = 0;
        slot->used = 0;
        eng.depth--;
        eng.next_seq++;
    } else if (eng.depth == 0) {
        eng.playing = 0;
        eng.pending_len = 0;
    } else {
        memset(eng.pending, 0, sizeof eng.pending);
        eng.pending_len = ILBC_SAMPLES;
        eng.next_seq++;
    }
}

/* The speaker: len samples of what plays now, the jitter buffer's output mixed with write()'s. */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_read(JNIEnv *env, jobject obj, jshortArray out_buff, jint len)
{
    int16_t out[OPUS_SAMPLES];
    if (len < 0 || (*env)->GetArrayLength(env, out_buff) < len)
        return -1;
    pthread_mutex_lock(&eng.lock);
    for (int done = 0; done < len;) {
        int n = len - done < OPUS_SAMPLES ? len - done : OPUS_SAMPLES;
        for (int i = 0; i < n; i++) {
            if (eng.pending_pos >= eng.pending_len)
                jb_next();
            int s = eng.pending_pos < eng.pending_len ? eng.pending[eng.pending_pos++] : 0;
            if (eng.direct_len > 0) {
                s += eng.direct[eng.direct_head];
                eng.direct_head = (eng.direct_head + 1) % DIRECT_SAMPLES;
                eng.direct_len--;
            }
            out[i] = (int16_t)(s > 32767 ? 32767 : s < -32768 ? -32768 : s);
        }
        (*env)->SetShortArrayRegion(env, out_buff, done, n, out);
        done += n;
    }
    pthread_mutex_unlock(&eng.lock);
    return len;
}

/* Plays PCM directly; returns how many samples fit, 0 when the speaker's buffer is full. */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_write(JNIEnv *env, jobject obj, jshortArray in_buff, jint len)
{
    if (len < 0 || (*env)->GetArrayLength(env, in_buff) < len)
        return -1;
    pthread_mutex_lock(&eng.lock);
    int n = DIRECT_SAMPLES - eng.direct_len < len ? DIRECT_SAMPLES - eng.direct_len : len;
    for (int done = 0; done < n;) {
        int tail = (eng.direct_head + eng.direct_len) % DIRECT_SAMPLES;
        int chunk = DIRECT_SAMPLES - tail < n - done ? DIRECT_SAMPLES - tail : n - done;
        (*env)->GetShortArrayRegion(env, in_buff, done, chunk, eng.direct + tail);
        eng.direct_len += chunk;
        done += chunk;
    }
    pthread_mutex_unlock(&eng.lock);
    return n;
}

/* Waits until the next n samples have been spoken, then takes them from the microphone. */
static void capture(int16_t *pcm, int n)
{
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    pthread_mutex_lock(&eng.lock);
    if (eng.next_capture.tv_sec == 0 || now.tv_sec - eng.next_capture.tv_sec > 1)
        eng.next_capture = now;
    struct timespec due = eng.next_capture;
    eng.next_capture.tv_nsec += n * 125000L;
    eng.next_capture.tv_sec += eng.next_capture.tv_nsec / 1000000000L;
    eng.next_capture.tv_nsec %= 1000000000L;
    pthread_mutex_unlock(&eng.lock);
    while (clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &due, NULL) == EINTR)
        ;
    memset(pcm, 0, n * sizeof(int16_t));
    pthread_mutex_lock(&eng.lock);
    for (int i = 0; eng.mic && i < n; i++) {
        int lo = fgetc(eng.mic), hi = fgetc(eng.mic);
        if (hi == EOF)
            break;
        pcm[i] = (int16_t)(lo | (hi << 8));
    }
    pthread_mutex_unlock(&eng.lock);
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_readIlbcFrame(JNIEnv *env, jobject obj, jbyteArray out_buff)
{
    int16_t pcm[ILBC_SAMPLES];
    uint8_t out[ILBC_BYTES];
    if ((*env)->GetArrayLength(env, out_buff) < ILBC_BYTES)
        return -1;
    capture(pcm, ILBC_SAMPLES);
    if (!has_voice(pcm, ILBC_SAMPLES))
        return 0;
    ilbc_encode(pcm, out);
    (*env)->SetByteArrayRegion(env, out_buff, 0, ILBC_BYTES, (jbyte *)out);
    return ILBC_BYTES;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_NativeAudio_readOpusFrame(JNIEnv *env, jobject obj, jbyteArray out_buff)
{
    int16_t pcm[OPUS_SAMPLES];
    uint8_t out[OPUS_BYTES];
    if ((*env)->GetArrayLength(env, out_buff) < OPUS_BYTES)
        return -1;
    capture(pcm, OPUS_SAMPLES);
    if (!has_voice(pcm, OPUS_SAMPLES))
        return 0;
    opus_encode(pcm, out);
    (*env)->SetByteArrayRegion(env, out_buff, 0, OPUS_BYTES, (jbyte *)out);
    return OPUS_BYTES;
}

/* ---- EchoCancel ---- */

static struct {
    int sample_rate, frame_size, channels;
    short mode, cng;
} ec;

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_open(JNIEnv *env, jobject obj,
    jint sampling_freq, jint frame_size, jint channels)
{
    ec.sample_rate = sampling_freq;
    ec.frame_size = frame_size;
    ec.channels = channels;
    return 0;
}

/* Copies the frame unchanged and returns 1 (voice), 0 (none) or -1 (bad arrays). */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_echoCancelOutgoingAudio(JNIEnv *env, jobject obj,
    jshortArray in_frame, jshortArray out_frame, jshort delay, jint ec_mode)
{
    int16_t pcm[OPUS_SAMPLES];
    int n = (*env)->GetArrayLength(env, in_frame);
    if (n > OPUS_SAMPLES || (*env)->GetArrayLength(env, out_frame) < n)
        return -1;
    (*env)->GetShortArrayRegion(env, in_frame, 0, n, pcm);
    (*env)->SetShortArrayRegion(env, out_frame, 0, n, pcm);
    return has_voice(pcm, n);
}

/* The far-end reference; a pass-through canceller has no use for it. */
JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_setIncomingAudio(JNIEnv *env, jobject obj, jshortArray in_frame)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_mobi_normerio_lib_audio_EchoCancel_setMobileConfig(JNIEnv *env, jobject obj, jshort mode, jshort cng)
{
    ec.mode = mode;
    ec.cng = cng;
    return 0;
}

JNIEXPORT void JNICALL Java_mobi_normerio_lib_audio_EchoCancel_close(JNIEnv *env, jobject obj)
{
    memset(&ec, 0, sizeof ec);
}
