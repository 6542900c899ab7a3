/*
 * Callbacks for voice file transfers; the second ArcVoice register overload passes this handler to
 * the file-messaging manager.
 */
package com.zenviro.arcvoice;

public interface ArcFileEventHandler {

    void onAudioFileDownloadSuccess(String voiceFileUrl, String filePath);

    void onAudioFileDownloadFailure(String voiceFileUrl, String filePath, ArcError arcError,
                           Exception e);

    void onAudioFileUploadSuccess(String uploadedFileUrl, String filePath);

    /**
     * Unlike download failure, upload failure reports no URL and no exception.
     */
    void onAudioFileUploadFailure(String filePath, ArcError arcError);
}
