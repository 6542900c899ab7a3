/*
 * Records one audio file at a time through a static TiklAudioFileRecorder, and keeps the caller's
 * handler and an isRecording flag in static fields. startRecording and stopRecording must be
 * paired, because stopRecording clears all of this state. The duration helpers estimate length
 * from file size alone, counting whole codec frames of 20 ms each.
 */
package mobi.normerio.lib.im;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.VoiceManager;

import java.io.File;

import mobi.normerio.lib.audio.TiklCodec;

public class AudioRecorder {

    private final static String TAG = "AudioRecorder";
    
    // max recording time in seconds
    public final static int MAX_REC_TIME = 30;
    public final static int MIN_REC_TIME = 1;
    private static TiklAudioFileRecorder tiklAudioFileRecorder = null;
    private static ArcAudioRecorderHandler audioRecorderHandler;
    /**
     * Set only after the recorder has started without an exception; cleared by stopRecording.
     */
    protected static boolean isRecording = false;

    public static void startRecording(String recordFilePath, String pcmFilePath, ArcAudioRecorderHandler handler) {
        // The handler is stored before the recorder is created so it can be notified if the
        // constructor or startRecording throws.
        audioRecorderHandler = handler;

        final AudioManager audioManager = (AudioManager) VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
        // The microphone is unmuted before recording, since a muted mic would produce a silent
        // file.
        audioManager.setMicrophoneMute(false);

        Log.d(TAG, "startRecording requestStorage");
        UrlManager.INSTANCE.requestStorage(2);

        try {
            tiklAudioFileRecorder = new TiklAudioFileRecorder(recordFilePath, pcmFilePath, audioRecorderHandler);
            tiklAudioFileRecorder.startRecording();

            Log.v(TAG, "Speex Recording To File Started...");

            isRecording = true;
        } catch (Exception e) {
            Log.v(TAG, "Exception while recording.. " + e);
            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(recordFilePath, ArcError.INVALID_FILE);
            }
        }
    }

    public static void stopRecording() {
        isRecording = false;

        if (tiklAudioFileRecorder != null) {
            tiklAudioFileRecorder.stopRecording();
        }

        Log.v(TAG, "Speex Recorder Stopped...");

        tiklAudioFileRecorder = null;
        audioRecorderHandler = null;
    }

    /**
     * Integer division truncates toward zero, so 2999 ms gives 2 s. A null file returns -1 from
     * getFileDuration, which also becomes 0 here.
     */
    public static int getFileDurationSeconds(File readFile) {
        int durationMs = getFileDuration(readFile);
        return durationMs / 1000;
    }

    /**
     * Only whole frames count; a partial trailing frame adds nothing. For example, a file of 100
     * whole frames gives 2000 ms. Any exception leaves the result at 0.
     */
    private static int getFileDuration(File readFile) {
        if (readFile == null) {
            return -1;
        }
        int duration = 0; // ms
        try {
            // 38-byte frames of 20 ms each
            long frames = readFile.length() / TiklCodec.ilbcFrameSizeBytes;
            duration = (int) (20L * frames);
        } catch (Exception ignored) {
        }
        return duration;
    }

    /**
     * Returns 0 when no recorder is active.
     */
    public static double getCurrentRecordingVolume() {
        return tiklAudioFileRecorder != null ? tiklAudioFileRecorder.getRealTimeVolume() : 0;
    }
}
