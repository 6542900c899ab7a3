/*
 * Cloud voice service operations: setup, file upload and download, and recording control.
 */
package api.pwrd.sdk.speech;

public interface ISpeechCloud {
    public void InitArc(String uId, String arcDir);
    public void UploadVoiceFile(String file);
    public void DownloadVoiceFile(String url, String filepath);
    public void StartRecordVoice(String arcAudioFilePath, String pcmAudioFilePath);
    public void StopRecordVoice();
}
