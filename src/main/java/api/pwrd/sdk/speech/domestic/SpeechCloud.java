/*
 * Implements the cloud interface on the ArcVoice singleton. InitArc stores the user id and
 * directory, registers with ArcVoice, and then obtains the audio recorder. The recording and
 * playback methods do nothing until that recorder exists, so InitArc must come first. Upload and
 * download delegate to the singleton. Their results arrive asynchronously in the file event
 * handler, which forwards them to Unity as '|'-joined parameter strings. Connection, registration,
 * status and error events reach Unity by name only, with no parameters.
 */
package api.pwrd.sdk.speech.domestic;

import android.util.Log;

import api.pwrd.sdk.speech.AndroidSpeechManager;
import api.pwrd.sdk.speech.ISpeechCloud;

import com.zenviro.arcvoice.ArcAudioRecorder;
import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcFileEventHandler;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcVoice;
import com.zenviro.arcvoice.ArcVoiceEventHandler;

import java.util.Map;

public class SpeechCloud implements ISpeechCloud {
    public final static String TAG = "com.freejoy.ff.speech";

    private AndroidSpeechManager mSpeechManager;

    /**
     * The app credentials and region passed to ArcVoice register.
     */
    public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";
    public static final String ARC_APP_KEY = "YOUR_ARC_APP_KEY";
    public static final ArcRegion ARC_REGION = ArcRegion.BEIJING_GAMING;

    /**
     * The default value is kept only until InitArc overwrites it.
     */
    public String arcUserId = "00000000";
    public String arcDirectory;

    public SpeechCloud(AndroidSpeechManager manager) {
        mSpeechManager = manager;
    }

    @Override
    public void InitArc(String uId, String arcDir) {
        arcUserId = uId;
        arcDirectory = arcDir;
        // Registration happens before the recorder is requested from the same singleton.
        SetupArc();
        SetupArcVoiceAudioRecorder();
    }

    private void SetupArc() {
        // Connection, registration, status and error events each become a Unity call with an empty
        // parameter. Ringing and no-answer events are only logged.
        ArcVoiceEventHandler arcEventHandler = new ArcVoiceEventHandler() {
            @Override
            public void onCallConnected() {
                Log.d(TAG, "onCallConnected");
                mSpeechManager.CallUnity("OnArcCallConnected");
            }

            @Override
            public void onCallDisconnected() {
                Log.d(TAG, "onCallDisconnected");
                mSpeechManager.CallUnity("OnArcCallDisconnected");
            }

            @Override
            public void onRegister() {
                Log.d(TAG, "onRegister");
                mSpeechManager.CallUnity("OnArcRegister");
            }

            @Override
            public void onCallStatusUpdate(Map map) {
                Log.d(TAG, "onCallStatusUpdate");
                mSpeechManager.CallUnity("OnArcCallStatusUpdate");
            }

            @Override
            public void onError(ArcError arcError) {
                Log.d(TAG, "onError");
                // The error details are logged nowhere and are not sent, only the event name.
                mSpeechManager.CallUnity("OnArcError");
            }

            @Override
            public void onOutgoingCallRinging() {
                mSpeechManager.Log("onOutgoinCallRinging");
            }

            @Override
            public void onIncomingCallFromUser(String userId) {
                mSpeechManager.Log("onIncomingCallFromUser [" + userId + "]");
            }

            @Override
            public void onUserCallNoAnswer(String userId) {
                mSpeechManager.Log("onUserCallNoAnswer [" + userId + "]");
            }

            @Override
            public void onGroupCallNoAnswer(String channelId) {
                mSpeechManager.Log("onGroupCallNoAnswer [" + channelId + "]");
            }

        };

        // Each result is sent as fields joined by '|'. For example, an upload success becomes
        // "url|filePath" and an upload failure becomes "filePath|errorName".
        ArcFileEventHandler arcFileEventHandler = new ArcFileEventHandler() {
            @Override
            public void onAudioFileUploadSuccess(String url, String filePath) {
                Log.d(TAG, "onAudioFileUploadSuccess toUrl: " + url + " fromFile: " + filePath);
                String param = url + "|" + filePath;// toUrl|fromFile
                mSpeechManager.CallUnity("OnAudioFileUploadSuccess", param);
            }

            @Override
            public void onAudioFileUploadFailure(String filePath, ArcError arcError) {
                Log.d(TAG, "onAudioFileUploadFailure fromFile: " + filePath + " with error: " + arcError.name());
                String param = filePath + "|" + arcError.name();// fromFile|error
                mSpeechManager.CallUnity("OnAudioFileUploadFailure", param);
            }

            @Override
            public void onAudioFileDownloadSuccess(String url, String filePath) {
                Log.d(TAG, "onAudioFileDownloadSuccess fromUrl: " + url + " toFile: " + filePath);
                String param = url + "|" + filePath;//fromUrl|toFile
                mSpeechManager.CallUnity("OnAudioFileDownloadSuccess", param);
            }

            @Override
            public void onAudioFileDownloadFailure(String url, String filePath, ArcError arcError, Exception e) {
                Log.d(TAG, "onAudioMessageReceiveFailure fromUrl : "
                        + url + " toFile: " + filePath + " with error: " + arcError.name());
                // There are four fields: url, file, error name and exception message. A null
                // exception gives "<null>", as in "u|v.dat|NAME|<null>".
                String param = url + "|" + filePath + "|" + arcError.name() + "|" + (e != null ? e.getMessage() : "<null>");
                //param[fromUrl|toFile|error|error msg]
                mSpeechManager.CallUnity("OnAudioFileDownloadFailure", param);
                if (e != null) {
                    e.printStackTrace();
                }
            }
        };

        ArcVoice.getInstance().register(mSpeechManager.GetUnityPlayer(),
                ARC_APP_ID, ARC_APP_KEY, ARC_REGION,
                arcUserId, arcEventHandler, arcDirectory, arcFileEventHandler);

        // Sent right after register returns, independent of the onRegister callback, which sends
        // the same message, so Unity can receive it twice.
        mSpeechManager.CallUnity("OnArcRegister");
    }

    public void SetupArcVoiceAudioRecorder() {
        // Only a finished playback reaches Unity. It uses the same message the player sends on
        // auto stop, whatever didFinish is. Recording and playback failures are only logged.
        ArcAudioRecorderHandler audioRecordingHandler = new ArcAudioRecorderHandler() {

            public void  onAudioPlaybackFailed(String filePath, ArcError error) {
                Log.d(TAG, "onAudioPlaybackFailed playing: " + filePath + " with error: " + error.name());
            }


            public void  onAudioRecordingStartSuccess(String filePath) {
                Log.d(TAG, "onAudioRecordingStartSuccess recording: " + filePath);
            }

            public void  onAudioPlaybackFinished(String filePath, boolean didFinish) {
                Log.d(TAG, "audioPlaybackFinished: " + filePath + " didFinish: " + didFinish);
                Log.d(TAG, "OnVoicePlayAutoStop");
                mSpeechManager.CallUnity("PlatformCalledPlayAudioAutoStop");
            }


            public void  onAudioRecordingFailed(String filePath, ArcError error) {
                Log.d(TAG, "onAudioRecordingFailed recording to: " + filePath + " with error: " + error.name());
            }

        };

        // Until this runs, audioRecorder is null and the recording methods below do nothing.
        audioRecorder = ArcVoice.getInstance().getAudioRecorder(audioRecordingHandler);
    }

    public void UploadVoiceFile(String file) {
        ArcVoice.getInstance().uploadArcAudioFile(file);
    }

    public void DownloadVoiceFile(String url, String filepath) {
        ArcVoice.getInstance().downloadArcAudioFile(url, filepath);
    }
    protected ArcAudioRecorder audioRecorder;

    /**
     * Returns silently when the recorder has not been obtained by InitArc yet.
     */
    public void StartRecordVoice(String arcAudioFilePath, String pcmAudioFilePath) {
        if(audioRecorder != null) {
            Log.d(TAG, "recording audio to : " + arcAudioFilePath);
            Log.d(TAG, "recording pcm audio to : " + pcmAudioFilePath);
            audioRecorder.startRecordingAudio(arcAudioFilePath, pcmAudioFilePath);
        }
    }

    public void StopRecordVoice() {
        if(audioRecorder != null) {
            audioRecorder.stopRecordingAudio();
        }
    }


    /**
     * This method and StopPlayVoiceRecording are not part of ISpeechCloud, so callers need this
     * concrete type to use them.
     */
    public void StartPlayVoiceRecording(String audioFilePath) {
        if(audioRecorder != null) {
            audioRecorder.startPlayingAudioRecording(audioFilePath);
        }
    }

    public void StopPlayVoiceRecording() {
        if(audioRecorder != null) {
            audioRecorder.stopPlayingAudioRecording();
        }
    }
}
