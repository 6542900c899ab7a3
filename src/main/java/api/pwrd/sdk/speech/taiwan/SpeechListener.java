/*
 * Pairs the base class's listening with cloud recording. Starting records through the cloud.
 * Stopping ends that recording, reports the result to Unity, and compresses the file.
 */
package api.pwrd.sdk.speech.taiwan;

import android.util.Log;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;
import api.pwrd.sdk.speech.ISpeechListener;
import api.pwrd.sdk.speech.SpeechCompress;
import api.pwrd.sdk.speech.SpeechListenerBase;

public class SpeechListener extends SpeechListenerBase implements ISpeechListener {

    // 构造函数
    public SpeechListener(
            AndroidSpeechManager speechManager,
            SpeechCompress speechCompress,
            ISpeechCloud speechCloud
    ) {
        super(speechManager, speechCompress, speechCloud);
    }

    // 开始语音识别
    @Override
    public void StartListener(Integer sample, String fileName) {
        // 调用基类方法，录音采样16000
        super.StartListener(16000, fileName);
        // The sample argument is ignored and the base is always given 16000. The base's
        // mDatFileName and mPcmFileName become the recorder's output paths.
        mSpeechCloud.StartRecordVoice(mDatFileName, mPcmFileName);
        Log.i("com.example.ff.speech", "StartListener called finish!");
    }

    // 结束语音识别
    @Override
    public void StopListener() {
        // 调用基类方法
        super.StopListener();
        mSpeechCloud.StopRecordVoice();
        // Sent after the base stop and the cloud stop. It carries the base's voiceResult, and
        // compression runs after Unity is notified.
        speechManager.CallUnity("OnRecognizerFinish", voiceResult);
        CompressFile();
    }

}
