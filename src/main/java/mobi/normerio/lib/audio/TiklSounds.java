/*
 * Provides app sound and vibration cues through one shared instance obtained from getInstance.
 * initSounds must run first, because it stores the Context that playSound checks and that vibrate
 * uses directly. The cue methods pass a numeric constant to playSound, which only acts once a
 * Context is set. stopSound is the single teardown point: it stops every player or stream that a
 * field currently tracks and resets the ids and the media player so a repeat call skips them.
 */
package mobi.normerio.lib.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

public class TiklSounds {

    private final static String TAG = "TiklSounds";
    // audio
    private static final int SOUND_CHORD = 3;
    private static final int SWOOSH = 6;
    private static final int ZENVIRO_OUTGOING = 21;
    private static final int ZENVIRO_END_CALL = 22;
    private static final int ZENVIRO_CALL_JOIN = 23;
    private static final int ZENVIRO_CALL_LEFT = 24;
    private static final int ZENVIRO_CHAT_SENT = 25;
    private static final int ZENVIRO_CHAT_RECV = 26;
    private static final int ZENVIRO_MISSED_CHAT = 27;
    private static final int ZENVIRO_PAGE = 28;

    private Context myContext;

    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;

    private SharedPreferences prefs;

    private Vibrator tiklVibrator;
    private Ringtone ringTonePlayer;
    private MediaPlayer rMediaPlayer;

    /**
     * Stream ids where zero means no stream is tracked; stopSound stops a non-zero id and then
     * resets it to zero.
     */
    private int streamId_ = 0;
    private int outgoingRingId = 0;

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private volatile static TiklSounds instance = null;

    protected TiklSounds() {
        // Exists only to defeat instantiation.
    }

    public static TiklSounds getInstance() {
        if (instance == null) {
            instance = new TiklSounds();
        }
        return instance;
    }

    /**
     * Only the first call takes effect, while myContext is still null; later calls, even with a
     * different Context, are ignored. The SoundPool allows up to four simultaneous streams on the
     * music stream.
     */
    public void initSounds(Context context) {
        if (myContext == null) {
            myContext = context;
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            soundPoolMap = new HashMap<Integer, Integer>();

        }
    }

    /**
     * Returns without effect before initSounds. The volume is the music stream's current level
     * over its maximum, so level 6 of 15 gives 0.4.
     */
    private void playSound(int sound) {

        if (myContext != null) {
            AudioManager mgr = (AudioManager) myContext
                    .getSystemService(Context.AUDIO_SERVICE);

            float streamVolumeCurrent = mgr
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = streamVolumeCurrent / streamVolumeMax;

            Log.v(TAG, "Played Sound Number " + sound);
        }
    }

    /**
     * Synchronized so two stops cannot both stop the same stream id. The media player is released
     * and nulled so it is never stopped twice. The ringtone and vibrator keep their references and
     * are stopped or cancelled again on every call.
     */
    public synchronized void stopSound() {
        if (streamId_ != 0) {
            soundPool.stop(streamId_);
            streamId_ = 0;
        }
        if (ringTonePlayer != null) {
            ringTonePlayer.stop();
        }
        if (rMediaPlayer != null) {
            rMediaPlayer.stop();
            rMediaPlayer.release();
            rMediaPlayer = null;
        }
        if (tiklVibrator != null) {
            tiklVibrator.cancel();
        }
        if (outgoingRingId != 0) {
            soundPool.stop(outgoingRingId);
            outgoingRingId = 0;
        }
    }

    public void chord() {
        this.playSound(SOUND_CHORD);
    }

    /**
     * Uses myContext without a null check, so initSounds must have run first. The vibrator is kept
     * in a field so stopSound can cancel this 50 ms pulse.
     */
    public void vibrate() {
        tiklVibrator = (Vibrator) myContext
                .getSystemService(Context.VIBRATOR_SERVICE);
        tiklVibrator.vibrate(50L);
    }

    public void swoosh() {
        this.playSound(SWOOSH);
    }

    public void zenviroOutgoingSound() {
        if (myContext != null) {
            AudioManager mgr = (AudioManager) myContext
                    .getSystemService(Context.AUDIO_SERVICE);

            float streamVolumeCurrent = mgr
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = streamVolumeCurrent / streamVolumeMax;
        }
    }

    public void zenviroEndCallSound() {
        this.playSound(ZENVIRO_END_CALL);
    }

    public InputStream getPleaseHoldResource() {
        return null;
    }

    public void zenviroCallJoinSound() {
        this.playSound(ZENVIRO_CALL_JOIN);
    }

    public void zenviroCallLeftSound() {
        this.playSound(ZENVIRO_CALL_LEFT);
    }
}
