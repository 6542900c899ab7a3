/*
 * Runs a single recording or playback session against a file. Open fixes the mode, creating an
 * AudioDataWriter and VoiceInput for recording or an AudioDataReader for playback. Start starts
 * them, and Stop stops them and clears isOpen and isRunning, so Open must be called again before
 * another Start. As the VoiceCallBack, it feeds captured blocks to the writer and the record
 * callback, and reacts to the end of playback. The sample rate and denoise settings are read only
 * inside Open.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

public class VoiceManage implements VoiceCallBack{

    private VoiceInput vinput = null;

    private AudioDataWriter audioWriter = null;
    private AudioDataReader audioReader = null;

    private PlayEventCallBack playEventCallback = null;
    private RecordEventCallback recordEventCallback = null;

    private int samplerate = 16000;
    boolean isDenoise = false;

    // state value for control
    boolean isRunning = false;
    /**
     * Chooses whether the getters consult the writer or the reader.
     */
    boolean isRecord = false;
    boolean isOpen = false;

    /**
     * Only 8000 and 16000 are accepted; the new rate applies from the next Open.
     */
    public boolean SetSamplerate(int Samplerate) {
        if (Samplerate == 8000 || Samplerate == 16000) {
            samplerate = Samplerate;
            return true;
        } else
            return false;
    }

    public void SetDenoise(boolean isNs) {
        isDenoise = isNs;
    }

    public void SetPlayEventCallBack(PlayEventCallBack cb)
    {
        playEventCallback = cb;
    }

    public void SetRecordEventCallBack(RecordEventCallback cb)
    {
        recordEventCallback = cb;
    }

    public boolean SetPlayVolAmplification(double amplification) {
        // Accepted only from 0 to 30, and only after opening for playback, when a reader exists.
        if (amplification >= 0.0 && amplification <= 30 && audioReader != null) {
            audioReader.SetVolAmplification(amplification);
            return true;
        } else
            return false;
    }

    public int GetFileLength() {
        if (isRecord) {
            if (audioWriter != null)
                return audioWriter.GetFileLength();
        } else {
            if (audioReader != null)
                return audioReader.GetFileLength();
        }
        return 0;
    }

    public int GetVolume() {
        if (isRunning) {
            if (isRecord && audioWriter != null) {
                return audioWriter.GetVolume();
            } else {

                if (audioReader != null) {
                    return audioReader.GetVolume();
                }
            }
        }
        return 0;
    }


    /**
     * When already open, returns true without changing mode or file. On failure isOpen stays
     * false, so Open can be retried.
     */
    public boolean Open(boolean record, String filePath) {
        if (!isOpen) {
            isRecord = record;
            if (record) {
                audioWriter = new AudioDataWriter(samplerate);
                audioWriter.SetDenoise(isDenoise);
                if (!audioWriter.Open(filePath))
                    return false;
                vinput = new VoiceInput(samplerate, this);
            } else {
                audioReader = new AudioDataReader(this);
                if (!audioReader.Open(filePath))
                    return false;
            }
            isOpen = true;
        }
        return true;
    }


    /**
     * Returns false when not open, and true without restarting when already running.
     */
    public boolean Start() {
        if (isOpen) {
            if (isRunning) {
                return true;
            }
            if (isRecord) {
                if (audioWriter != null) {
                    if (!audioWriter.Start())
                        return false;
                }

                if (vinput != null)
                    vinput.Start();
            } else {
                if (audioReader != null) {
                    if (!audioReader.Start())
                        return false;
                }
            }
            isRunning = true;
            return true;
        }
        return false;
    }

   /**
    * Synchronized because it is reached both from callers and from OnPlayingIsDone. Capture is
    * stopped first; VoiceInput.Stop waits for its thread, so no PutData can reach the writer after
    * it stops.
    */
   public synchronized void Stop() {

        if (isRecord) {
            if (vinput != null) {
                vinput.Stop();
                vinput = null;
            }

            if (audioWriter != null) {
                audioWriter.Stop();
            }
        } else {

            if (audioReader != null) {
                audioReader.Stop();
            }
        }

        isOpen = false;
        isRunning = false;
    }


    @Override
    public void OnCaptureData(byte[] data) {
        if (audioWriter != null) {
            audioWriter.PutData(data, data.length);
            if(null != recordEventCallback)
            {
                recordEventCallback.RecordAudioData(data);
            }
        }
    }

    @Override
    public void OnPlayingIsDone()
    {
        // Stops the session before notifying, so the listener sees it already stopped.
        Stop();
        Log.i("VoiceManage", "playEventCallback.PlayingIsAutoStop()");
        if(playEventCallback != null)
            playEventCallback.PlayingIsAutoStop();
    }

}
