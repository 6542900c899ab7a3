/*
 * Downloads the full attachment of a received MediaMessage on a background thread and hands voice
 * messages to AsyncMessageManager when done. downloadFullMedia must come first: it fills the
 * source URL and destination that run() reads, marks the message as downloading and queues this
 * object with BackgroundRunner. run() then retries the transfer and reports the result.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;

import java.io.File;
import java.io.FileNotFoundException;

import mobi.normerio.lib.aws.ProgressTransfer;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.phone.TimeUtils;
import mobi.normerio.lib.system.BackgroundRunner;

public class MediaReceiver implements Runnable {
    private static final String TAG = "MediaReceiver";

    private final MediaMessage msg;
    private final String RECEIVER;
    private String sourceUrl;
    private String destPath;

    public MediaReceiver(MediaMessage msg) {
        this.msg = msg;
        int msgId = msg.superChatMessage.getMsgId();
        // The log prefix is tied to the message id, so id 42 gives "MediaReceiver 42: ".
        RECEIVER = TAG + " " + msgId + ": ";
    }

    public void downloadFullMedia() {
        sourceUrl = msg.superChatMessage.getUrl();
        // Reusing the stored path means a repeated call writes to the same file instead of taking
        // a new timestamped name.
        if (msg.attachMentPath == null) // only set full attachment path once
            msg.attachMentPath = ChatManager.getAttachmentFileName(msg.superChatMessage.getAttachmentExt());
        destPath = msg.attachMentPath;
        msg.downloadingAttachment = true;
        BackgroundRunner.run(this);
    }

    @Override
    public void run() {
        Log.v(TAG, RECEIVER + "In the thread to receive media message of type " + msg.superChatMessage.getMediaType());
        try {
            File dest = new File(destPath);
        } catch (Exception e) {
            reportFailure(ArcError.INVALID_FILE, e);
        }
        try {
            boolean downloaded = false;
            Log.v(TAG, RECEIVER + "Downloading media at..." + sourceUrl);
            Log.v(TAG, RECEIVER + "Destination Path is " + destPath);

            Exception lastSavedException = null;
            // There are ten attempts. Under the retry rule below, the sleeps total 5 × 1 s + 5 ×
            // 30 s = 155 s when every attempt fails, because a sleep follows even the last
            // failure.
            for (int i = 0; i < 10; i++) {
                try {
                    downloaded = ProgressTransfer.downloadObject(sourceUrl, destPath);
                } catch (FileNotFoundException fnfe) {
                    reportFailure(ArcError.INVALID_FILE, fnfe);
                    return;
                }
                catch(Exception exc) {
                    downloaded = false;
                    lastSavedException = exc;
                }

                if (downloaded) {
                    Log.d(TAG, RECEIVER + "Download succeeded on attempt #" + i);
                    File downloadedFile = new File(destPath);
                    // The completed download is counted before leaving the loop.
                    ControlRxTx.getInstance().eventFileDownloaded();
                    break;
                }

                // Retry after 1 second, or after 30 seconds from the sixth attempt on.
                int retryIntervalS = 1;
                if (i >= 5) { retryIntervalS = 30; }
                Log.d(TAG, RECEIVER + "Download failed on attempt #" + i + ". Retrying in " + retryIntervalS + " second");
                TimeUtils.realTimeSleep(retryIntervalS * 1000);
            }
            if (!downloaded) {
                Log.e(TAG, RECEIVER + "Could not download message");
                reportFailure(ArcError.DOWNLOAD_FAILURE, lastSavedException);
                return;
            } else {
                Log.v(TAG, RECEIVER + "Finished downloading media...downloaded=" + downloaded);
            }
        } catch (Exception e) {
            Log.e(TAG, RECEIVER + "Could not download message ", e);
            reportFailure(ArcError.DOWNLOAD_FAILURE, e);
            return;
        }
        // Reached only after a successful download. The downloading flag is cleared after the
        // success report, and the earlier returns leave it set.
        reportSuccess(destPath);
        msg.downloadingAttachment = false;
        Log.v(TAG, RECEIVER + "done");
    }

    private void reportFailure(ArcError arcError, Exception e) {
    }

    private void reportSuccess(String path) {
        // Only media type 11 produces a notification; other types finish without one.
        switch (msg.getMediaType()) {
            case 11:
                AsyncMessageManager.INSTANCE.notifyReceivedVoiceMessage(msg, path);
                break;
        }
    }
}
