/*
 * Plays one recorded audio file at a time through a static TiklAudioFilePlayer and reports
 * failures to the caller's ArcAudioRecorderHandler as ArcError.INVALID_FILE. Starting a new
 * playback always stops the current one first. Playback volume is clamped into the range 0 to 1
 * before it is passed to TiklCodec.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.File;

import mobi.normerio.lib.audio.TiklCodec;

public class AudioPlayer {

    private final static String TAG = "AudioPlayer";

    private static TiklAudioFilePlayer tiklAudioFilePlayer = null;
    private static final int MAX_RECORDING_TIME = 179;
    private static final int PROGRESS_STEPS_PER_SECOND = 2;
    /**
     * Progress range for the current playback, written by play as two steps per whole second of
     * duration.
     */
    private static int maxProgress;
    public static final int MIN_REC_TIME = 1;

    public static void play(String recordFilePath, ArcAudioRecorderHandler handler) {
        // A null path is reported to the handler, if there is one, and nothing is played.
        if (recordFilePath == null) {
            if (handler != null) {
                handler.onAudioPlaybackFailed(recordFilePath, ArcError.INVALID_FILE);
            }
        } else {
            try {
                new File( recordFilePath);
            } catch ( Exception e) {
                if (handler != null) {
                    handler.onAudioPlaybackFailed(recordFilePath, ArcError.INVALID_FILE);
                }
                return;
            }
            // Stops and drops any earlier player, so only one file plays at a time.
            stopPlaying();
            try {
                tiklAudioFilePlayer = new TiklAudioFilePlayer(recordFilePath);
                tiklAudioFilePlayer.startPlaying(handler);

                // The duration in milliseconds is truncated to whole seconds before scaling, so
                // 4500 ms gives 4 * 2 = 8 steps and anything under 1000 ms gives 0.
                maxProgress = (tiklAudioFilePlayer.getDuration() / 1000) * PROGRESS_STEPS_PER_SECOND;

                Log.e(TAG, "Playing speex file... " + recordFilePath);
                Log.e("maxProgress", String.valueOf(maxProgress));
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "play failed:", e);
                notifyPlaybackFailed(recordFilePath, handler);
            } catch (IllegalStateException e) {
                Log.w(TAG, "play failed:", e);
                notifyPlaybackFailed(recordFilePath, handler);
            } catch (Exception e) {
                Log.w(TAG, "play failed:", e);
                notifyPlaybackFailed(recordFilePath, handler);
            }
        }
    }

    /**
     * Does nothing when no handler was supplied, so callers can pass null.
     */
    private static void notifyPlaybackFailed(String recordFilePath, ArcAudioRecorderHandler handler) {
        if (handler != null) {
            handler.onAudioPlaybackFailed(recordFilePath, ArcError.INVALID_FILE);
        }
    }

    public static void stopPlaying() {
        if (tiklAudioFilePlayer != null) {
            tiklAudioFilePlayer.stopPlaying();
        }
        tiklAudioFilePlayer = null;
    }

    /**
     * Clamps volume into the range 0 to 1: -0.2 becomes 0.0 and 1.5 becomes 1.0. NaN fails both
     * comparisons and is passed through unchanged.
     */
    public static void setPlayVolume(double volume) {
        if(volume < 0){
            TiklCodec.setPlayVolume(0.0);
        }
        else if (volume > 1.0)
        {
        	TiklCodec.setPlayVolume(1.0);
        }
        else
        {
        	TiklCodec.setPlayVolume(volume);
        }
    }

}
