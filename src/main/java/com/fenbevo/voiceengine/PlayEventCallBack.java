/*
 * A listener for playback that reaches the end of its file.
 */
package com.fenbevo.voiceengine;

/**
 * Implemented by receivers of playback events from VoiceManage.
 */
public interface PlayEventCallBack {
	void PlayingIsAutoStop();//文件播放到结尾
}
