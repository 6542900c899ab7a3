/*
 * Recognizes speech with the iFlytek SpeechRecognizer and feeds the recorded audio into the shared
 * compression step. The constructor initializes SpeechUtility with the app id, creates the
 * recognizer and applies fixed parameters. StartListener lets the base derive the paths, then
 * points the recognizer at the PCM path so that it saves the audio there. Result callbacks append
 * text to voiceResult. On the last result, the full text goes to Unity and CompressFile turns the
 * PCM file into the .dat file.
 */
package api.pwrd.sdk.speech.domestic;

import android.os.Bundle;
import android.util.Log;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;
import api.pwrd.sdk.speech.ISpeechListener;
import api.pwrd.sdk.speech.JsonParser;
import api.pwrd.sdk.speech.SpeechCompress;
import api.pwrd.sdk.speech.SpeechListenerBase;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

/**
 * 语音识别类，封装语音识别模块，利用科大讯飞SDK
 */

public class SpeechListener extends SpeechListenerBase implements ISpeechListener {
    private SpeechRecognizer mVoice=null;

    public SpeechListener(AndroidSpeechManager speechManager, SpeechCompress c, ISpeechCloud cloud){
        super(speechManager,c,cloud);
        Log.i(AndroidSpeechManager.TAG, "SpeechUtility.createUtility called!");
        // The utility is created before the recognizer is requested from it.
        SpeechUtility.createUtility(mContex,"appid=YOUR_IFLYTEK_APP_ID");
        Log.i(AndroidSpeechManager.TAG, "SpeechUtility.createUtility called! finish");
        // The init result arrives asynchronously in mInitListener and is only logged.
        mVoice = SpeechRecognizer.createRecognizer(mContex, mInitListener);
        SetParameter();
    }
    @Override
    public void StartListener(Integer sample,String voiceFileName){
        // The base call runs first so that mPcmFileName is current before it is passed to the
        // recognizer.
        super.StartListener(sample,voiceFileName);
        mVoice.setParameter("sample_rate", sample.toString());
        // Makes the recognizer write the captured audio to the PCM path that CompressFile later
        // reads.
        mVoice.setParameter("asr_audio_path",mPcmFileName);

        // The return code is only logged. A non-zero start result is not reported to Unity.
        int res=mVoice.startListening(voiceListener);
        Log.i(AndroidSpeechManager.TAG, "StartListener called finish! res is "+res);
    }

    @Override
    public void StopListener(){
        super.StopListener();
        mVoice.stopListening();
    }

    private void SetParameter(){
        mVoice.setParameter("language","zh_cn");
        mVoice.setParameter("accent","mandarin");
        // The silence timeouts at the start and end of speech are both 4000, and asr_ptt 0 leaves
        // punctuation out of the results.
        mVoice.setParameter("vad_bos", "4000");
        mVoice.setParameter("vad_eos","4000");
        mVoice.setParameter("asr_ptt","0");
        mVoice.setParameter("domain", "iat");
        mVoice.setParameter("cloud_grammar", null);
    }

    private InitListener mInitListener=new InitListener(){
        @Override
        public void onInit(int id){
            // Zero means the recognizer initialized. Any other code is logged with no further
            // action.
            if(id!=0){
                Log.i(AndroidSpeechManager.TAG, "初始化语音识别器失败,错误码："+id);
            }
            else{
                Log.i(AndroidSpeechManager.TAG, "InitListener success!!");
            }

        }
    };


    private RecognizerListener voiceListener = new RecognizerListener(){
        @Override
        public void onBeginOfSpeech(){
            Log.i(AndroidSpeechManager.TAG, "onBeginOfSpeech called");
            speechManager.CallUnity("OnStartSpeech");
        }
        @Override
        public void onError(SpeechError error){
            Log.i(AndroidSpeechManager.TAG, "onError called"+error.toString());
            // After an error, no compression runs, so the PCM file is not turned into .dat by this
            // path.
            speechManager.CallUnity("OnSpeechError",error.toString());
        }
        @Override
        public void onEndOfSpeech(){
            Log.i(AndroidSpeechManager.TAG, "onEndOfSpeech called");
        }
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast){
            // Each partial result is appended to the text. For example, "hello " followed by
            // "world" gives "hello world".
            voiceResult=voiceResult+JsonParser.parseIatResult(recognizerResult.getResultString());
            Log.i("test",recognizerResult.getResultString());
            if(isLast){
                Log.i(AndroidSpeechManager.TAG, " onResult called res is "+recognizerResult.getResultString());
                speechManager.CallUnity("OnRecognizerFinish",voiceResult);
                // Runs after the text has been sent, so OnCompressFileFinish reaches Unity after
                // OnRecognizerFinish.
                CompressFile();
            }

        }

        @Override
        public void onEvent(int p1, int p2, int p3, Bundle p4){
        }

        @Override
        public void onVolumeChanged(int p1, byte[] p2){
        }

    };

}
