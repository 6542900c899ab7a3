/*
 * Carries capture data in and end-of-playback out.
 */
package com.fenbevo.voiceengine;

/**
 * Implemented by VoiceManage: VoiceInput hands it each batch of captured PCM, and AudioDataReader
 * tells it when a file has played to its end.
 */
public interface VoiceCallBack {
	void OnCaptureData(byte[] data);

	void OnPlayingIsDone();
}
