/*
 * Implements the speech cloud interface with empty bodies, so init, upload, download and recording
 * calls return at once without recording, writing files or notifying anyone.
 */
package api.pwrd.sdk.speech.oversea;

import api.pwrd.sdk.speech.ISpeechCloud;

public class SpeechCloud implements ISpeechCloud {

    @Override
    public void InitArc(String user_id, String directory) {

    }
    @Override
    public void UploadVoiceFile(String filepath) {

    }
    @Override
    public void DownloadVoiceFile(String url, String filepath) {

    }
    @Override
    public void StartRecordVoice(String mDatFileName, String mPcmFileName) {

    }
    @Override
    public void StopRecordVoice() {

    }
}
