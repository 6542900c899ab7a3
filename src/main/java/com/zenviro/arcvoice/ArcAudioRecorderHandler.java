package com.zenviro.arcvoice;

/**
 * Callbacks for audio recording and playback events of {@link ArcAudioRecorder}
 *
 */
public interface ArcAudioRecorderHandler {

    void onAudioRecordingStartSuccess(String filePath);

    /**
     * Called with CANNOT_RECORD_WHILE_ON_CALL when recording is refused during a call.
     */
    void onAudioRecordingFailed(String filePath, ArcError error);

    void onAudioPlaybackFinished(String filePath, boolean playedToEnd);

    void onAudioPlaybackFailed(String filePath, ArcError error);
}
