/*
 * Wraps the ArcVoice SDK as a static, poll-driven voice recorder: record to a file, upload it,
 * download by URL and play it back. Each start call resets a status field to 0, and SDK callbacks
 * later set it to 1 on success or -1 on failure, with the reason in the last-error string. Callers
 * poll the Is* getters. Init must run first, after Helper holds a context. It registers with the
 * SDK, stores the folder that every file name is prefixed with, and obtains the recorder that the
 * record and playback methods use.
 */
package helper;

import com.zenviro.arcvoice.ArcAudioRecorder;
import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcFileEventHandler;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcVoice;
import com.zenviro.arcvoice.ArcVoiceEventHandler;

import java.util.Map;

public class ArcVoiceRecorder {

    private static String _folder = "";
    private static String _lastError = "";
    private static String _lastUploadedVoiceUrl;

    /**
     * All status fields share one encoding: 0 not started or pending, 1 success, -1 failure.
     */
    private static int _inited = 0;
    private static int _prepared = 0;
    private static int _recorded = 0;
    private static int _uploaded = 0;
    private static int _downloaded = 0;
    private static int _playFinished = 0;

    /**
     * Null until Init obtains a recorder; the record and playback methods call it directly, so
     * they need a successful Init first.
     */
    private static ArcAudioRecorder _ar = null;

    public static String GetLastError() {
        return _lastError;
    }

    /**
     * region must be the exact name of an ArcRegion constant, otherwise valueOf throws
     * IllegalArgumentException.
     */
    public static void Init(String appId, String appCredential, String region, String deviceId, String folder) {
        _inited = 0;
        _folder = folder;

        // The call and voice callbacks are left empty; only the file handler and recorder handler
        // update state.
        ArcVoice.getInstance().register(
            Helper.GetContext(),
            appId,
            appCredential,
            ArcRegion.valueOf(region),
            deviceId,
            new ArcVoiceEventHandler() {
            @Override
            public void onRegister() {

            }

            @Override
            public void onError(ArcError arcError) {

            }

            @Override
            public void onCallStatusUpdate(Map opponentIdToStatusMap) {

            }

            @Override
            public void onCallDisconnected() {

            }

            @Override
            public void onCallConnected() {

            }

            @Override
            public void onUserCallNoAnswer(String userId) {

            }

            @Override
            public void onGroupCallNoAnswer(String channelId) {

            }

            @Override
            public void onIncomingCallFromUser(String userId) {

            }

            @Override
            public void onOutgoingCallRinging() {

            }
        },
            _folder,
            new ArcFileEventHandler() {

                // audio file upload/download
                public void onAudioFileUploadSuccess(String voiceUrl, String fileName) {
                    // Keeps the URL for GetLastUploadedVoiceUrl; it is replaced on each successful
                    // upload.
                    _lastUploadedVoiceUrl = voiceUrl;

                    _uploaded = 1;
                }

                public void onAudioFileUploadFailure(String fileName, ArcError arcError) {
                    _lastError = String.format("uploading failed: %s, %s", fileName, arcError.name());

                    _uploaded = -1;
                }

                public void onAudioFileDownloadSuccess(String voiceUrl, String fileName) {
                    _downloaded = 1;
                }

                public void onAudioFileDownloadFailure(String voiceUrl, String fileName, ArcError arcError, Exception e) {
                    _lastError = String.format("downloading failed: %s, %s, %s, %s", voiceUrl, fileName, arcError.name(), e.toString());

                    _downloaded = -1;
                }
        });

        _ar = ArcVoice.getInstance().getAudioRecorder(new ArcAudioRecorderHandler() {
            public void onAudioRecordingStartSuccess(String fileName) {
                _prepared = 1;
            }

            public void onAudioRecordingFailed(String fileName, ArcError arcError) {
                _lastError = String.format("recording failed: %s, %s", fileName, arcError);

                // A recording failure marks both stages as failed, so a caller polling either one
                // sees the error.
                _prepared = -1;
                _recorded = -1;
            }

            public void onAudioPlaybackFinished(String fileName, boolean isPlayFinished) {
                _playFinished = 1;
            }

            public void onAudioPlaybackFailed(String fileName, ArcError arcError) {
                _lastError = String.format("playing failed: %s, %s", fileName, arcError);

                _playFinished = -1;
            }
        });

        // Full playback volume is set only when a recorder was returned; a null recorder leaves
        // Init at -1.
        if (_ar != null) {
            _ar.setAudioPlayVolume(1.0d);
            _inited = 1;
        }
        else {
            _lastError = "init failed";
            _inited = -1;
        }
    }

    /**
     * Both output files resolve under the Init folder; IsPrepared turns 1 once the SDK reports
     * that recording has started.
     */
    public static void StartRecord(String wavePCMFileName, String waveRawFileName) {
        _prepared = 0;
        _recorded = 0;

        _ar.startRecordingAudio(GetPath(wavePCMFileName), GetPath(waveRawFileName));
    }

    public static void StopRecord() {
        _ar.stopRecordingAudio();

        // Set to 1 right after the stop request without waiting for any callback; a later failure
        // callback can still change it to -1.
        _recorded = 1;
    }

    public static void UploadVoice(String fileName) {
        _uploaded = 0;

        // Completion arrives through the file handler registered in Init; read the URL once
        // IsUploaded returns 1.
        ArcVoice.getInstance().uploadArcAudioFile(GetPath(fileName));
    }

    /**
     * Null until the first successful upload; keeps the previous URL while a new upload is
     * pending.
     */
    public static String GetLastUploadedVoiceUrl() {
        return _lastUploadedVoiceUrl;
    }

    public static void DownloadVoice(String voiceUrl, String fileName) {
        _downloaded = 0;

        // fileName is the local target under the folder; voiceUrl can be a value from
        // GetLastUploadedVoiceUrl.
        ArcVoice.getInstance().downloadArcAudioFile(voiceUrl, GetPath(fileName));
    }

    public static void StartPlayback(String fileName) {
        _playFinished = 0;

        _ar.startPlayingAudioRecording(GetPath(fileName));
    }

    /**
     * Leaves the playback status as the last callback set it.
     */
    public static void StopPlayback() {
        _ar.stopPlayingAudioRecording();
    }

    public static int IsInited() {
        return _inited;
    }

    public static int IsPrepared() {
        return _prepared;
    }

    public static int IsRecorded() {
        return _recorded;
    }

    public static int IsUploaded() {
        return _uploaded;
    }

    public static int IsDownloaded() {
        return _downloaded;
    }

    public static int IsPlayFinished() {
        return _playFinished;
    }

    /**
     * Plain concatenation with no separator, so the folder must end with one; e.g. "/data/voice/"
     * and "a.pcm" give "/data/voice/a.pcm".
     */
    private static String GetPath(String fileName) {
        return (new StringBuilder()).append(_folder).append(fileName).toString();
    }

}
