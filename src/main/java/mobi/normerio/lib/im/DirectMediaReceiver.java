/*
 * Downloads one media file from a URL to a local path on whatever thread runs it, retries failed
 * transfers, and reports the outcome through AsyncMessageManager callbacks chosen by a media type
 * code. Unlike MediaReceiver it is not tied to a MediaMessage; the caller supplies the URL, the
 * destination and the type. run() checks its inputs, runs the retry loop and then sends at most
 * one success or failure notification.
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

public class DirectMediaReceiver implements Runnable {
    private static final String TAG = "DirectMediaReceiver";

    private String sourceUrl;
    private String destPath;
    /**
     * Selects the callback family in notifyFailure and notifySuccess: 10 and 11 go to audio, 20 to
     * image and 30 to video, and any other value sends no notification.
     */
    private int mediaType;

    public DirectMediaReceiver(String surl, String destPath, int mediaType) {
        this.sourceUrl = surl;
        this.destPath = destPath;
        this.mediaType = mediaType;
    }

    @Override
    public void run() {
        // A null or empty URL fails with INVALID_URL before any transfer is tried.
        if ((sourceUrl == null) || (sourceUrl.isEmpty())) {
            notifyFailure(ArcError.INVALID_URL, null);
            return;
        }
        try {
            File dest = new File(destPath);
        } catch (Exception exc) {
            notifyFailure(ArcError.INVALID_FILE, exc);
            return;
        }
        try {
            boolean downloaded = false;

            Exception lastSavedException = null;
            for (int i = 0; i < 5; i++) {
                try {
                    downloaded = ProgressTransfer.downloadObject(sourceUrl, destPath);
                } catch (FileNotFoundException fnfe) {
                    notifyFailure(ArcError.INVALID_FILE, fnfe);
                    return;
                }
                catch(Exception exc) {
                    // Any other exception counts as a failed attempt; the latest one is kept and
                    // passed to the failure callback if every attempt fails.
                    downloaded = false;
                    lastSavedException = exc;
                }

                if (downloaded) {
                    File downloadedFile = new File(destPath);
                    // The completed download is counted in ControlRxTx before leaving the loop, so
                    // the count rises once per downloaded file.
                    ControlRxTx.getInstance().eventFileDownloaded();
                    break;
                }

                // Retry after 1 second, or after 30 seconds from the sixth attempt on.
                int retryIntervalS = 1;
                if (i >= 5) { retryIntervalS = 30; }
                TimeUtils.realTimeSleep(retryIntervalS * 1000);
            }

            // Reached after all five attempts have failed, each one followed by a sleep.
            if (!downloaded) {
                Log.e(TAG, "Could not download message");
                notifyFailure(ArcError.DOWNLOAD_FAILURE, lastSavedException);
                return;
            } else {
                Log.v(TAG, "Finished downloading media...downloaded=" + downloaded);
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not download message ", e);
            notifyFailure(ArcError.DOWNLOAD_FAILURE, e);
            return;
        }

        notifySuccess();
    }

    private void notifyFailure(ArcError error, Exception exc) {
        switch (mediaType) {
            case 10:
            case 11:
                AsyncMessageManager.INSTANCE.notifyAudioFileDownloadFailure(sourceUrl, destPath, error, exc); break;
            case 20:
                AsyncMessageManager.INSTANCE.notifyImageFileDownloadFailure(sourceUrl, destPath, error, exc); break;
            case 30:
                AsyncMessageManager.INSTANCE.notifyVideoFileDownloadFailure(sourceUrl, destPath, error, exc); break;
            default: break;
        }
    }

    private void notifySuccess() {
        switch (mediaType) {
            case 10:
            case 11:
                AsyncMessageManager.INSTANCE.notifyAudioFileDownloadSuccess(sourceUrl, destPath); break;
            case 20:
                AsyncMessageManager.INSTANCE.notifyImageFileDownloadSuccess(sourceUrl, destPath); break;
            case 30:
                AsyncMessageManager.INSTANCE.notifyVideoFileDownloadSuccess(sourceUrl, destPath); break;
            default: break;
        }
    }
}
