/*
 * Uploads a pending chat message's optional preview and then its full file to signed storage URLs,
 * and has the PendingChatMsgDescriptor send the resulting URLs and sizes to the peer. run() drives
 * the flow, while upload() does the retrying: it gets a signed URL from UrlManager through
 * getUrlPair and repeats the transfer with ProgressTransfer. Failures to get a URL or to upload
 * are reported back to the descriptor. A failed preview or file upload ends run() with
 * notifySendMessageFailure before anything is sent.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;

import java.io.File;

import mobi.normerio.lib.aws.ProgressTransfer;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.phone.TimeUtils;
import mobi.normerio.lib.wire.control.StorageRespS;

public class MediaSender implements Runnable {
    private static final String TAG = "MediaSender";

    /**
     * The limit is in decimal megabytes and is used by checkFileSize.
     */
    private static final int MAX_MB_ALLOWED = 50;

    private final PendingChatMsgDescriptor pendingChat;
    /**
     * The log prefix carries the message id, so id 7 gives "MediaSender 7: ".
     */
    private final String SENDER;

    public MediaSender(PendingChatMsgDescriptor p) {
        this.pendingChat = p;
        int msgId = p.getMsgId();
        SENDER = TAG + " " + msgId + ": ";
    }

    /**
     * Asks UrlManager up to three times and calls requestStorage(2) after each miss so a later try
     * may find a URL. Returns null if all three tries miss.
     */
    private UrlManager.UrlPairDescriptor getUrlPair() {
        UrlManager.UrlPairDescriptor urlPairDesc = null;

        int totalNumAttempts = 3;
        for (int i = 0; i < totalNumAttempts; ++i) {
            Log.d(TAG, SENDER + "Getting URL - attempt #" + i);
            urlPairDesc = UrlManager.INSTANCE.getSignedUrl();
            if (urlPairDesc != null) {
                Log.d(TAG, SENDER + "Getting URL succeeded on attempt #" + i);
                break;
            }
            Log.d(TAG, SENDER + "Getting URL failed on attempt #" + i + ", requesting another URL");
            UrlManager.INSTANCE.requestStorage(2);
        }

        return urlPairDesc;
    }

    @Override
    public void run() {
        Log.v(TAG, "message: " + pendingChat.getMessage());
        pendingChat.isRunning();

        StorageRespS.UrlPair filePair;
        StorageRespS.UrlPair previewPair;
        String fileUrl = null;
        String previewUrl = null;
        String browserFileUrl = null;
        String browserPreviewUrl = null;

        Log.v(TAG, "Media Sender Uploading files...........................");

        String previewPath = pendingChat.getPreviewPath();
        String filePath = pendingChat.getPath();

        File previewFile = null;
        File file = null;
        try {
            if (previewPath != null) {
                previewFile = new File(previewPath);
                Log.v(TAG, "Size of Preview is... " + previewFile.length());
            }
            file = new File(filePath);
            Log.v(TAG, "Size of Actual file is... " + file.length());
        } catch(Exception e){
            ;
        }

        // The preview goes first, with fullfile false. If it fails, the full file is never
        // uploaded.
        if (previewPath != null) {

            Log.v(TAG, ".............................Uploading Preview of Size " + previewFile.length());

            previewPair = upload(previewPath,false);
            if (previewPair == null){
                Log.v(TAG, "Could not upload Preview !!!");
                AsyncMessageManager.INSTANCE.notifySendMessageFailure(pendingChat.getMediaMessage().superChatMessage, ArcError.UPLOAD_FAILURE);
                return;
            } else {
                previewUrl = previewPair.getUrl;
                browserPreviewUrl = previewPair.browserGetUrl;
            }
            Log.v(TAG, "Preview URL is " + previewUrl);
        } else {
            Log.v(TAG, "No Preview to upload...");
        }

        Log.v(TAG, "........................Uploading the actual file............................");
        Log.v(TAG, "We should be uploading an attachment...");
        // Uploaded with fullfile true. A null pair means all URL and upload attempts were used up.
        filePair = upload(filePath, true);
        if (filePair == null) {
            Log.v(TAG, "Could not upload file !!!");
            AsyncMessageManager.INSTANCE.notifySendMessageFailure(pendingChat.getMediaMessage().superChatMessage, ArcError.UPLOAD_FAILURE);
            return;
        } else {
            fileUrl = filePair.getUrl;
            browserFileUrl = filePair.browserGetUrl;
        }

        Log.v(TAG, "File URL is " + fileUrl);
        int previewSize = 0;
        if (previewFile != null) {
            // The preview length is narrowed to int, while the file length goes to sendToPeer as a
            // long.
            previewSize = (int)previewFile.length();
        }
        Log.v(TAG, "message: " + pendingChat.getMessage());

        Log.v(TAG, "Sending file and preview to Peer...");
        // Sends both the storage URLs and the browser URLs. With no preview, previewUrl and
        // browserPreviewUrl stay null and previewSize stays 0.
        pendingChat.sendToPeer(fileUrl, previewUrl, browserFileUrl, browserPreviewUrl, previewSize, file.length());
    }

    /**
     * Returns the URL pair whose put URL received the file, or null. Up to three signed URLs are
     * tried, each with up to five transfers one second apart, so there are at most 15 transfers. A
     * null from getUrlPair calls failedGettingUrl and returns null at once.
     */
    public StorageRespS.UrlPair upload(String pathToSend, boolean fullfile) {
        StorageRespS.UrlPair uploadedPair = null;
        UrlManager.UrlPairDescriptor urlPairDesc = null;
        boolean uploaded = false;
        int totalNumUrlAttempts = 3;
        for (int attemptCount = 0; attemptCount < totalNumUrlAttempts; attemptCount++) {
            Log.d(TAG, SENDER + "Handling pending msg.. Waiting for URL #" + attemptCount);
            urlPairDesc = getUrlPair();
            if (urlPairDesc == null) {
                Log.e(TAG, SENDER + "Failed to send media chat due to no URL.");
                pendingChat.failedGettingUrl();
                return uploadedPair;
            }

            uploaded = false;
            // Counted once per URL, not once per transfer attempt.
            pendingChat.incrementUploadCount();
            int totalNumUploadAttempts = 5;
            for (int uploadCount = 0; uploadCount < totalNumUploadAttempts; ++uploadCount) {
                Log.d(TAG, SENDER + "Attempting to upload audio msg to s3");

                try {
                    Log.d(TAG, SENDER + "path to send: " + pathToSend);
                    File fsend = new File(pathToSend);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                uploaded = ProgressTransfer.uploadObject(pathToSend, urlPairDesc.urlPair.putUrl,
                        urlPairDesc.useS3Rrs, fullfile);
                if (uploaded) {
                    Log.d(TAG, SENDER + "Upload succeeded on attempt #" + uploadCount);
                    ControlRxTx.getInstance().eventFileUploaded();
                    break;
                }
                Log.d(TAG, SENDER + "Upload failed on attempt #" + uploadCount + ". Retrying in 1 second");
                TimeUtils.realTimeSleep(1000);
            }
            if (uploaded) {
                return urlPairDesc.urlPair;
            }
            // Recorded once for each URL whose five attempts all failed, before the next URL is
            // tried.
            pendingChat.failedUploading();
            Log.e(TAG, SENDER + "Upload failed with URL #" + attemptCount);
        }

        Log.v(TAG, SENDER + "done");

        return uploadedPair;
    }

    /**
     * Returns a size note when the file exceeds the limit, and null otherwise. Megabytes of
     * 1,000,000 bytes are truncated, so 50,999,999 bytes gives 50 and passes, while 52,500,000
     * gives 52 and returns " (52 MB/50 MB)". A missing file has length 0 and passes.
     */
    public static String checkFileSize(String path) {
        File fsend = new File(path);
        long mbsize = fsend.length() / 1000000;
        if (mbsize > MAX_MB_ALLOWED) {
            return " (" + mbsize + " MB/" + MAX_MB_ALLOWED + " MB)";
        }
        return null;
    }
}
