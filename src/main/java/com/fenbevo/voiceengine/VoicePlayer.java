/*
 * Plays mono 16-bit PCM through a streaming AudioTrack at a fixed sample rate. The constructor
 * builds the track, Play starts it, and PushAudio writes samples. Stop stops and releases the
 * track, so the next Play creates a new one through Init. The isPlay flag records whether play has
 * succeeded since the last Init or Stop.
 */
package com.fenbevo.voiceengine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

class VoicePlayer extends Thread{

    private AudioTrack audioTrack = null;
    private int playBufSize = 0;

    private boolean isPlay = false;
    private int samplerate = 16000;

    public VoicePlayer(int Samplerate) {
        samplerate = Samplerate;
        Init();
    }

    /**
     * Returns false and leaves audioTrack null if the track cannot be created or initialized.
     */
    public boolean Init() {
        isPlay = false;
        // The minimum size the platform allows, used as the track's buffer size.
        playBufSize = AudioTrack.getMinBufferSize(samplerate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        try
        {
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, playBufSize,
                    AudioTrack.MODE_STREAM);

            // A track that was built but not initialized is released rather than kept.
            if( audioTrack.getState() != AudioTrack.STATE_INITIALIZED)
            {
                Log.i("VoicePlayer", "failed to create AudioTrack");
                audioTrack.release();
                audioTrack = null;

                return false;
            }

            return true;
        }
        catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
            Log.i("VoicePlayer", "failed to create AudioTrack");
            if (audioTrack != null) {
                audioTrack.release();
            }
            audioTrack = null;
            return false;
        }
    }

    public boolean Play() {
        // Calling it again while playing changes nothing and returns true.
        if (!isPlay) {
            if (audioTrack == null) {
                if (!Init())
                    return false;
            }
            try {
                audioTrack.play();
                isPlay = true;
                return true;
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Releases the track only if playing was started; it always returns true.
     */
    public boolean Stop() {
        if (isPlay) {
            isPlay = false;
            try {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean  IsPlaying()
    {
        return isPlay;
    }

    /**
     * len counts samples, not bytes. Audio is silently dropped when no track exists, such as after
     * Stop or a failed Init, and write errors are only printed.
     */
    public void PushAudio(short buf[], int len)
    {
        if(audioTrack != null)
        {
            try{
                audioTrack.write(buf, 0, len);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                return;
            }
        }
    }

}
