/*
 * Wraps the ArcVoice SDK behind the speech cloud interface. InitArc stores the user id and
 * directory, registers with the ArcVoice singleton, and then obtains an audio recorder. Recording
 * and playback calls do nothing until that recorder exists. SDK callbacks are logged through the
 * speech manager, and most are forwarded to Unity by event name. File events carry their details
 * as one string joined with "|". Upload and download calls go directly to the singleton, and their
 * outcomes come back later through the file event handler set up during registration.
 */
package api.pwrd.sdk.speech.taiwan;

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

    public static final String ARC_APP_ID = "YOUR_ARC_APP_ID";

    public static final String ARC_APP_KEY = "YOUR_ARC_APP_KEY";

    public static final ArcRegion ARC_REGION = ArcRegion.VIRGINIA_GAMING;

    /**
     * Overwritten by InitArc before registration reads it.
     */
    public String arcUserId = "00000000";

    public String arcDirectory;

    /**
     * Stays null until SetupArcVoiceAudioRecorder runs. Every recording and playback method checks
     * for null and silently does nothing before then.
     */
    protected ArcAudioRecorder audioRecorder;

    public static final String TAG = "com.example.ff.speech";

    /**
     * Used for logging, for sending messages to Unity, and for supplying the player object passed
     * to register.
     */
    private AndroidSpeechManager mSpeechManager;

    public SpeechCloud(AndroidSpeechManager speechManager) {
        mSpeechManager = speechManager;
    }

    @Override
    public void InitArc(String user_id, String directory) {
        // These fields must be set before SetupArc, because register reads arcUserId and
        // arcDirectory. The recorder is requested only after registration.
        arcUserId = user_id;
        arcDirectory = directory;
        this.SetupArc();
        this.SetupArcVoiceAudioRecorder();
    }

    private void SetupArc() {
        // Connection, disconnection, registration, status and error events send Unity a fixed
        // message name with no payload. Ringing and no-answer events are only logged.
        ArcVoiceEventHandler eventHandler = new ArcVoiceEventHandler(){
            @Override
            public void onCallConnected() {
                mSpeechManager.Log("onCallConnected");
                mSpeechManager.CallUnity("OnArcCallConnected");
            }

            @Override
            public void onCallDisconnected() {
                mSpeechManager.Log("onCallDisconnected");
                mSpeechManager.CallUnity("OnArcCallDisconnected");
            }

            @Override
            public void onRegister() {
                mSpeechManager.Log("onRegister");
                mSpeechManager.CallUnity("OnArcRegister");
            }

            @Override
            public void onCallStatusUpdate(Map memberStatusMap) {
                mSpeechManager.Log("onCallStatusUpdate");
                mSpeechManager.CallUnity("OnArcCallStatusUpdate");
            }

            @Override
            public void onError(ArcError arcError) {
                mSpeechManager.Log("onError");
                mSpeechManager.CallUnity("OnArcError");
            }

            @Override
            public void onOutgoingCallRinging() {
                mSpeechManager.Log("onOutgoinCallRinging");
            }

            @Override
            public void onIncomingCallFromUser(String userId) {
                mSpeechManager.Log("onIncomingCallFromUser ["+userId+"]");
            }

            @Override
            public void onUserCallNoAnswer(String userId) {
                mSpeechManager.Log("onUserCallNoAnswer ["+userId+"]");
            }

            @Override
            public void onGroupCallNoAnswer(String groupId) {
                mSpeechManager.Log("onGroupCallNoAnswer ["+groupId+"]");
            }
        };

        // Each Unity message packs its fields with "|". For example, an upload success becomes
        // "url|filePath".
        ArcFileEventHandler arcMessagingEventHandler = new ArcFileEventHandler() {
            @Override
            public void onAudioFileUploadSuccess(String url, String filePath) {
                mSpeechManager.Log("onAudioFileUploadSuccess toUrl: "+url+" fromFile: " +filePath);
                // to ~ |
                String message = url + "|" + filePath;
                mSpeechManager.CallUnity("OnAudioFileUploadSuccess", message);
            }

            @Override
            public void onAudioFileUploadFailure(String filePath, ArcError arcError) {
                mSpeechManager.Log("onAudioFileUploadFailure fromFile: "+filePath+" with error: "+arcError.name());
                // from ~ | ~ error msg
                String message = filePath + "|" + arcError.name();
                mSpeechManager.CallUnity("OnAudioFileUploadFailure", message);
            }

            @Override
            public void onAudioFileDownloadSuccess(String url, String filePath) {
                mSpeechManager.Log("onAudioFileDownloadSuccess fromUrl: "+ url +" toFile: "+filePath);
                // from ~ | to
                String message = url + "|" + filePath;
                mSpeechManager.CallUnity("OnAudioFileDownloadSuccess", message);
            }

            @Override
            public void onAudioFileDownloadFailure(String url, String filePath, ArcError arcError, Exception e) {
                mSpeechManager.Log("onAudioMessageReceiveFailure fromUrl : "+url+" toFile: "+filePath
                + " with error: "+arcError.name());
                // from | to | arcError | exception message
                String message = url + "|" + filePath + "|" + arcError.name() + "|" + (e != null ? e.getMessage() : "<null>");
                mSpeechManager.CallUnity("OnAudioFileDownloadFailure", message);
                if (e != null) e.printStackTrace();
            }
        };

        // Passes both handlers to the SDK, which later delivers session and file events through
        // them.
        ArcVoice.getInstance().register(
                mSpeechManager.GetUnityPlayer(),  
                ARC_APP_ID,
                ARC_APP_KEY,
                ARC_REGION,
                arcUserId,
                eventHandler,
                arcDirectory,
                arcMessagingEventHandler);

        // Unity gets OnArcRegister as soon as register returns, and again whenever the SDK calls
        // onRegister.
        mSpeechManager.CallUnity("OnArcRegister");
    }

    /**
     * Public, so calling it again replaces audioRecorder with a recorder bound to a new handler.
     */
    public void SetupArcVoiceAudioRecorder() {
        ArcAudioRecorderHandler audioRecordingHandler = new ArcAudioRecorderHandler(){
            @Override
            public void onAudioPlaybackFinished(String filePath, boolean didFinishPlaying) {
                mSpeechManager.Log("audioPlaybackFinished: "+filePath+" didFinish: " +didFinishPlaying);
                mSpeechManager.Log("OnVoicePlayAutoStop");
                mSpeechManager.CallUnity("PlatformCalledPlayAudioAutoStop");
            }

            // Recording and playback failures are only logged, so Unity receives no message for
            // them.
            @Override
            public void onAudioRecordingFailed(String filePath, ArcError arcError) {
                mSpeechManager.Log("onAudioRecordingFailed recording to: "+filePath+" with error: "+arcError.name());
            }

            @Override
            public void onAudioPlaybackFailed(String filePath, ArcError arcError) {
                mSpeechManager.Log("onAudioPlaybackFailed playing: "+filePath+" with error: "+arcError.name());
            }

            @Override
            public void onAudioRecordingStartSuccess(String filePath) {
                mSpeechManager.Log("onAudioRecordingStartSuccess recording: " + filePath);
            }

        };
        this.audioRecorder = ArcVoice.getInstance().getAudioRecorder(audioRecordingHandler);
    }

    @Override
    public void UploadVoiceFile(String filepath) {
        // Returns immediately. OnAudioFileUploadSuccess or OnAudioFileUploadFailure reaches Unity
        // later through the file handler.
        ArcVoice.getInstance().uploadArcAudioFile(filepath);
    }

    @Override
    public void DownloadVoiceFile(String url, String filepath) {
        ArcVoice.getInstance().downloadArcAudioFile(url, filepath);
    }

    @Override
    public void StartRecordVoice(String arcAudioFilePath, String pcmAudioFilePath) {
        if(audioRecorder != null) {
            mSpeechManager.Log("recording audio to : "+arcAudioFilePath);
            mSpeechManager.Log("recording pcm audio to : "+pcmAudioFilePath);
            audioRecorder.startRecordingAudio(arcAudioFilePath, pcmAudioFilePath);
        }
    }

    @Override
    public void StopRecordVoice() {
        if(audioRecorder != null) {
            audioRecorder.stopRecordingAudio();
        }
    }

    /**
     * Not part of the interface, so callers need this concrete type to reach playback.
     */
    public void StartPlayVoiceRecording(String filepath) {
        if(audioRecorder != null) {
            audioRecorder.startPlayingAudioRecording(filepath);
        }
    }

    public void StopPlayVoiceRecording() {
        if(audioRecorder != null) {
            audioRecorder.stopPlayingAudioRecording();
        }
    }

}
