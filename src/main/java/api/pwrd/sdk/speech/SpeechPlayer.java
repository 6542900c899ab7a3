/*
 * Plays voice files through the voice engine's VoiceManage. It also forwards the engine's
 * auto-stop event to Unity as "PlatformCalledPlayAudioAutoStop", so Unity learns when playback
 * ends on its own.
 */
package api.pwrd.sdk.speech;

import com.fenbevo.voiceengine.PlayEventCallBack;
import com.fenbevo.voiceengine.VoiceManage;

/**
 * SpeechPlayer.java 语音播放类，调用gmtalk播放函数
 */
public class SpeechPlayer {
    private VoiceManage mFenbeVoManager = null;
    private AndroidSpeechManager mSpeechManager = null;

    public SpeechPlayer(AndroidSpeechManager manager) {
        mFenbeVoManager = new VoiceManage();
        mSpeechManager = manager;
        // Registered once here. Each automatic end of playback afterwards reaches
        // OnVoicePlayAutoStop.
        mFenbeVoManager.SetPlayEventCallBack(new VoicePlayEvent());
    }

    /*
     * 开始播放语音
     */
    public void StartPlay(String fileName) {
        mSpeechManager.Log("StartPlay： fileName = " + fileName);
        // If the open fails, the player is stopped and the error is logged, but execution
        // continues to Start below.
        boolean success = mFenbeVoManager.Open(false, fileName);
        if (!success) {
            mFenbeVoManager.Stop();
            AndroidSpeechManager.LogError(" play voice failed mFenbeVoManager.Open(false, fileName) is false. fileName is " + fileName);
        }
        // Start is attempted even when Open failed. A false result stops the player again and logs
        // the file name.
        success = mFenbeVoManager.Start();
        if (!success) {
            mFenbeVoManager.Stop();
            AndroidSpeechManager.LogError(" play voice failed mFenbeVoManager.Start() is false. fileName is " + fileName);
        }
    }

    public void StopPlay() {
        mSpeechManager.Log("StopPlay called!");
        mFenbeVoManager.Stop();
    }

    private void OnVoicePlayAutoStop() {
        mSpeechManager.Log("OnVoicePlayAutoStop");
        mSpeechManager.CallUnity("PlatformCalledPlayAudioAutoStop");
    }

    /**
     * An inner class, so its callback can reach the outer instance's manager.
     */
    private class VoicePlayEvent implements PlayEventCallBack {
        @Override
        public void PlayingIsAutoStop() {
            OnVoicePlayAutoStop();
        }

    }
}
