/*
 * Connects a Unity activity to speech recognition, compression, playback and cloud voice-file
 * transfer. The constructor builds one SpeechCompress and one SpeechPlayer, then picks a cloud and
 * listener pair by sdkType and hands the listener the same compressor and cloud. The public
 * methods forward to these parts. Results go back to Unity asynchronously through CallUnity, which
 * targets the "SpeechEngineCallback" game object. Listener and cloud constructors read the
 * activity through GetUnityPlayer, so it must be set before they are built.
 */
package api.pwrd.sdk.speech;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import api.pwrd.core.unity.UnityMessenger;

public class AndroidSpeechManager {
    public final static String TAG = "com.freejoy.ff.speech";
    public final static String ERROR_TAG = "com.freejoy.ff.voiceengine error";

    public void Log(String info) {
        Log.i(TAG, info);
    }

    @SuppressLint("LongLogTag")
    public static void LogError(String info) {
        Log.e(ERROR_TAG, info);
    }

    private Activity mMainUnityActivity = null;

    public Activity GetUnityPlayer() {
        return mMainUnityActivity;
    }

    private SpeechCompress mCompress;
    private SpeechPlayer mPlayer;
    private ISpeechListener mListener;
    private ISpeechCloud mCloud;
    private int sdkType;

    public AndroidSpeechManager(Activity mainActivity, int sdkType) {
        // Assigned before initCloudAndListener because the listener constructors call
        // GetUnityPlayer and would otherwise get null.
        mMainUnityActivity = mainActivity;
        this.sdkType = sdkType;
        // Built before the listener pair, which receives this instance in its constructor.
        mCompress = new SpeechCompress(this);
        mPlayer = new SpeechPlayer(this);
        initCloudAndListener();
    }

    /**
     * Only sdkType above 5 selects the oversea pair and only exactly 5 selects the taiwan pair;
     * every other value, including 0 or a negative, falls to the domestic pair. For example, 7
     * gives oversea and 3 gives domestic.
     */
    private void initCloudAndListener() {
        if (sdkType > 5) {// 海外平台
            mCloud = new api.pwrd.sdk.speech.oversea.SpeechCloud();
            mListener = new api.pwrd.sdk.speech.oversea.SpeechListener(this, mCompress, mCloud);
        } else if (sdkType == 5) {// 台湾
            mCloud = new api.pwrd.sdk.speech.taiwan.SpeechCloud(this);
            mListener = new api.pwrd.sdk.speech.taiwan.SpeechListener(this, mCompress, mCloud);
        } else {// 国内
            mCloud = new api.pwrd.sdk.speech.domestic.SpeechCloud(this);
            mListener = new api.pwrd.sdk.speech.domestic.SpeechListener(this, mCompress, mCloud);
        }
    }


    public void CallUnity(String funcName) {
        // Sends an empty string as the parameter for callbacks that carry no data.
        CallUnity(funcName, "");
    }

    /**************************
     * 封装Unity接口，用于调用Unity函数
     **************************/
    public void CallUnity(String funcName, String param) {
        UnityMessenger.SendMessageToGameObject("SpeechEngineCallback", funcName, param);
    }

    public void StartListener(String fileName) {
        // The sample rate is fixed at 8000. The file name is the .dat target; the listener derives
        // the PCM path from it by replacing ".dat".
        mListener.StartListener(8000, fileName);
    }

    public void StopListener() {
        mListener.StopListener();
    }

    /**************************
     * 播放相关接口
     **************************/
    public void StartPlay(String fileName) {
        Log("Manager.StartPlay: start play audio");
        mPlayer.StartPlay(fileName);
    }

    public void StopPlay() {
        mPlayer.StopPlay();
    }

    // cloud module
    public void InitArc(String uId, String arcDir){
        mCloud.InitArc(uId,arcDir);
    }
    public void UploadVoiceFile(String file){
        mCloud.UploadVoiceFile(file);
    }

    public void DownloadVoiceFile(String url, String filepath){
        mCloud.DownloadVoiceFile(url,filepath);
    }

}
