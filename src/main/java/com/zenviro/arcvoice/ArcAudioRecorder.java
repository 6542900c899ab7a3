package com.zenviro.arcvoice;

import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.im.AudioPlayer;

/**
 * Singleton used to record and play back local audio files
 *
 */
public class ArcAudioRecorder {
    /**
     * Created eagerly and shared by every caller; only the handler field changes between uses.
     */
    private static final ArcAudioRecorder instance = new ArcAudioRecorder();
    /**
     * Holds whichever handler was passed last to getInstance, possibly null; all recording and
     * playback calls use it.
     */
    private ArcAudioRecorderHandler audioRecorderHandler;

    private ArcAudioRecorder() {
        // intentionally blank
    }

    protected static ArcAudioRecorder getInstance(ArcAudioRecorderHandler audioRecorderHandler) {
        // Replaces the handler on every call, so callbacks from any use of the recorder go to the
        // most recent handler.
        instance.audioRecorderHandler = audioRecorderHandler;
        return instance;
    }


    /**
     * This function is used to start the audio recording into the path passed in.
     * <br><br>If a call is active, the recording is not started and
     * {@link ArcAudioRecorderHandler#onAudioRecordingFailed(String, ArcError)} is triggered
     * with {@link ArcError#CANNOT_RECORD_WHILE_ON_CALL}.
     * @param filePath Will be used to store the audio recording to this local file path.
     */
    public void startRecordingAudio(String filePath) {
        // Recording is refused while a call is active; the refusal goes to the handler instead of
        // being thrown.
        if (VoiceManager.INSTANCE.shouldBeInCall()) {
            // With a null handler the refusal is not reported anywhere and the method simply
            // returns.
            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(filePath, ArcError.CANNOT_RECORD_WHILE_ON_CALL);
            }
        } else {
            AsyncMessageManager.INSTANCE.startRecording(filePath, audioRecorderHandler);
        }
    }

    /**
     * This function is used to start the audio recording into the path passed in, additionally
     * storing the data in PCM format.
     * <br><br>If a call is active, the recording is not started and
     * {@link ArcAudioRecorderHandler#onAudioRecordingFailed(String, ArcError)} is triggered
     * with {@link ArcError#CANNOT_RECORD_WHILE_ON_CALL}.
     * @param filePath Will be used to store the audio recording to this local file path.
     * @param pcmFilePath Will be used to store the audio recording to this local file path in a PCM format
     */
    public void startRecordingAudio(String filePath, String pcmFilePath) {
        if (VoiceManager.INSTANCE.shouldBeInCall()) {
            if (audioRecorderHandler != null) {
                // Only filePath is reported on refusal; pcmFilePath is not passed to the handler.
                audioRecorderHandler.onAudioRecordingFailed(filePath, ArcError.CANNOT_RECORD_WHILE_ON_CALL);
            }
        } else {
            AsyncMessageManager.INSTANCE.startRecording(filePath, pcmFilePath, audioRecorderHandler);
        }
    }

    /**
     * This is used to stop audio recording
     */
    public void stopRecordingAudio() {
        AsyncMessageManager.INSTANCE.stopRecording();
    }

    /**
     * This is used to start playing local audio recording
     * @param filePath The local file path
     */
    public void startPlayingAudioRecording(String filePath) {
        // Playback does not check call state, unlike recording.
        AudioPlayer.play(filePath, audioRecorderHandler);
    }


    /**
     * This is used to stop audio recording playing
     */
    public void stopPlayingAudioRecording() {
        AudioPlayer.stopPlaying();
    }


    /**
     * Returns the volume of the current recording, as reported by {@link AsyncMessageManager#getCurrentRecordingVolume()}.
     */
    public double getCurrentRecordingVolume() {
        // No initialization or call-state check is made here.
        return AsyncMessageManager.INSTANCE.getCurrentRecordingVolume();
    }

    /**
     * This function sets the volume when playing audio file.
     * @param volume the playback volume
     */
    public void setAudioPlayVolume(double volume) {
        AudioPlayer.setPlayVolume(volume);
    }
}
