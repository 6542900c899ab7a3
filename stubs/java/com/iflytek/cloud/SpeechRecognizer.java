// Stand-in for iFlytek's speech SDK. The cloud dictation service isn't rebuilt: this recogniser
// takes 16-bit mono audio from the microphone (or from writeAudio when audio_source is -1), keeps
// it raw in asr_audio_path when that is set, and finds the stretches of voice in it by their
// loudness. Each stretch is one word of the result, "[voice N ms]", in a result JSON of the SDK's
// form ({"sn":1,"ls":true,"ws":[{"bg":ms,"cw":[{"w":word,"sc":0}]}]}); asr_ptt other than "0" adds
// a full stop. Audio with no voice ends in SpeechError 10118. On the microphone, vad_bos / vad_eos
// end the session after that many ms of silence before / after the voice, and 60 s end it anyway.
// Listeners are called on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final String TAG = "iflytek";
    private static final int FRAME_MS = 20;
    /** RMS level (of 32767) from which a frame counts as voice. */
    private static final double VOICE_LEVEL = 600;
    /** Silence shorter than this stays inside one word. */
    private static final int WORD_GAP_MS = 200;
    private static final int MAX_MS = 60000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private Session session;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        // When no SpeechUtility with an appid exists, this stub still returns a recognizer and
        // only reports ERROR_NOT_INITIALIZED through onInit, unlike the iFlytek SDK, whose
        // createRecognizer gives null in that case.
        final int code = ready() ? 0 : SpeechError.ERROR_NOT_INITIALIZED;
        if (listener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return recognizer;
    }

    private static boolean ready() {
        SpeechUtility utility = SpeechUtility.getUtility();
        String appId = utility == null ? null : utility.getParameter("appid");
        return appId != null && !appId.isEmpty();
    }

    /** "params" with null clears every parameter; a null value clears one. */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    private int intParameter(String key, int otherwise) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Returns 0 when the session started, else an error code. */
    public synchronized int startListening(RecognizerListener listener) {
        if (!ready()) {
            return SpeechError.ERROR_NOT_INITIALIZED;
        }
        if (session != null && !session.finished) {
            return SpeechError.ERROR_BUSY;
        }
        session = new Session(listener);
        if ("-1".equals(params.get("audio_source"))) {
            session.post(new Runnable() {
                @Override
                public void run() {
                    session.listener.onBeginOfSpeech();
                }
            });
        } else {
            final Session recording = session;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    recording.record();
                }
            }, "iflytek-record").start();
        }
        return 0;
    }

    /** Hands in audio when audio_source is -1. */
    public synchronized int writeAudio(byte[] data, int offset, int length) {
        if (session == null || session.finished || session.stopped) {
            return SpeechError.ERROR_BUSY;
        }
        session.audio.write(data, offset, length);
        return 0;
    }

    /** Ends the input; the result follows. */
    public synchronized void stopListening() {
        if (session == null || session.stopped) {
            return;
        }
        session.stopped = true;
        if ("-1".equals(params.get("audio_source"))) {
            session.finish();
        }
    }

    private class Session {
        final RecognizerListener listener;
        final int sampleRate = intParameter("sample_rate", 16000);
        final int silenceBefore = intParameter("vad_bos", 0);
        final int silenceAfter = intParameter("vad_eos", 0);
        final String audioPath = params.get("asr_audio_path");
        final boolean punctuation = !"0".equals(params.get("asr_ptt"));
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        volatile boolean stopped;
        volatile boolean finished;

        Session(RecognizerListener listener) {
            this.listener = listener;
        }

        void post(Runnable call) {
            main.post(call);
        }

        void record() {
            int frameBytes = sampleRate * FRAME_MS / 1000 * 2;
            int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), frameBytes * 10);
            AudioRecord microphone;
            try {
                microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            } catch (RuntimeException e) {
                microphone = null;
            }
            if (microphone == null || microphone.getState() != AudioRecord.STATE_INITIALIZED) {
                fail(new SpeechError(SpeechError.ERROR_AUDIO_RECORD, "the microphone can't be opened"));
                return;
            }
            microphone.startRecording();
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBeginOfSpeech();
                }
            });
            byte[] frame = new byte[frameBytes];
            boolean heard = false;
            int quietMs = 0;
            while (!stopped) {
                int got = 0;
                while (got < frameBytes && !stopped) {
                    int n = microphone.read(frame, got, frameBytes - got);
                    if (n < 0) {
                        microphone.release();
                        fail(new SpeechError(SpeechError.ERROR_AUDIO_RECORD, "the microphone can't be read"));
                        return;
                    }
                    got += n;
                }
                audio.write(frame, 0, got);
                if (got == frameBytes && level(frame, 0, frameBytes) >= VOICE_LEVEL) {
                    heard = true;
                    quietMs = 0;
                } else {
                    quietMs += FRAME_MS;
                }
                if ((!heard && silenceBefore > 0 && quietMs >= silenceBefore)
                        || (heard && silenceAfter > 0 && quietMs >= silenceAfter)
                        || audio.size() >= frameBytes * (MAX_MS / FRAME_MS)) {
                    break;
                }
            }
            microphone.stop();
            microphone.release();
            stopped = true;
            finish();
        }

        /** Keeps the audio, then reports the end of speech and the result or the error. */
        void finish() {
            byte[] pcm = audio.toByteArray();
            if (audioPath != null) {
                File file = new File(audioPath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(pcm);
                } catch (IOException e) {
                    Log.e(TAG, "can't keep the audio in " + audioPath + ": " + e);
                }
            }
            final String json = recognise(pcm);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onEndOfSpeech();
                    if (json == null) {
                        listener.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "no speech was heard"));
                    } else {
                        listener.onResult(new RecognizerResult(json), true);
                    }
                }
            });
            finished = true;
        }

        void fail(final SpeechError error) {
            stopped = true;
            finished = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }

        /** The result JSON of the voiced stretches, or null when there are none. */
        String recognise(byte[] pcm) {
            int frameBytes = sampleRate * FRAME_MS / 1000 * 2;
            JSONArray words = new JSONArray();
            int start = -1;
            int end = -1;
            try {
                int frames = pcm.length / frameBytes;
                for (int f = 0; f <= frames; f++) {
                    boolean voiced = f < frames && level(pcm, f * frameBytes, frameBytes) >= VOICE_LEVEL;
                    if (voiced) {
                        if (start < 0) {
                            start = f;
                        }
                        end = f + 1;
                    } else if (start >= 0 && (f == frames || (f + 1 - end) * FRAME_MS >= WORD_GAP_MS)) {
                        words.put(word(start * FRAME_MS, "[voice " + (end - start) * FRAME_MS + " ms]"));
                        start = -1;
                    }
                }
                if (words.length() == 0) {
                    return null;
                }
                if (punctuation) {
                    words.put(word(end * FRAME_MS, "。"));
                }
                return new JSONObject().put("sn", 1).put("ls", true).put("ws", words).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        JSONObject word(int beginMs, String text) throws JSONException {
            JSONArray candidates = new JSONArray().put(new JSONObject().put("w", text).put("sc", 0));
            return new JSONObject().put("bg", beginMs).put("cw", candidates);
        }
    }

    /** Root mean square of the 16-bit little-endian samples. */
    private static double level(byte[] pcm, int offset, int length) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            int s = (short) ((pcm[offset + 2 * i] & 0xFF) | (pcm[offset + 2 * i + 1] << 8));
            sum += (double) s * s;
        }
        return samples == 0 ? 0 : Math.sqrt(sum / samples);
    }
}
