/*
 * Declares one callback that receives audio data as a byte array.
 */
package com.fenbevo.voiceengine;

public interface RecordEventCallback {
	void RecordAudioData(byte[] data);//音频文件可以直接转换为字节数组
}
