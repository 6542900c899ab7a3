/*
 * Uploads a standalone audio file and reports the result through AsyncMessageManager's audio
 * upload callbacks. It reuses the parent's upload() retry logic with a descriptor built from null,
 * and replaces the parent's run(), which would send a chat message.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;

import java.io.File;

import mobi.normerio.lib.wire.control.StorageRespS;

public class DirectMediaSender extends MediaSender {
    private static final String TAG = "DirectMediaSender";

    private String filePath;

    public DirectMediaSender(String filePath) {
        super(new PendingChatMsgDescriptor(null));
        this.filePath = filePath;
    }

    @Override
    public void run() {

        StorageRespS.UrlPair filePair;
        String fileUrl = null;
        String path = this.filePath;
        if (path == null) {
            AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(null, ArcError.INVALID_FILE);
            return;
        }

        File file = null;
        try {
            file = new File(path);
            // Files longer than 30 seconds are refused with AUDIO_MESSAGE_TOO_LARGE, so 30 passes
            // and 31 fails. Any exception while reading the duration is reported as INVALID_FILE.
            int mediaLengthSeconds = AudioRecorder.getFileDurationSeconds(file);
            if (mediaLengthSeconds > 30) {
                Log.e(TAG, "media length seconds: " + mediaLengthSeconds);
                AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(path, ArcError.AUDIO_MESSAGE_TOO_LARGE);
                return;
            }
        } catch(Exception e){
            AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(path, ArcError.INVALID_FILE);
            return;
        }

        // true marks this as the full file rather than a preview. A null result means every URL
        // and every upload attempt failed.
        filePair = upload(path, true);
        if (filePair == null){
            Log.v(TAG, "Could not upload file !!!");
            AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(path, ArcError.UPLOAD_FAILURE);
            return;
        } else {
            fileUrl = filePair.getUrl;
        }

        Log.v(TAG, "File URL is " + fileUrl);
        Log.v(TAG, "Sending file and preview to Peer...");
        if (fileUrl == null) {
            AsyncMessageManager.INSTANCE.notifyAudioFileUploadFailure(path, ArcError.UPLOAD_FAILURE);
        }
        else {
            /* Success */
            AsyncMessageManager.INSTANCE.notifyAudioFileUploadSuccess(fileUrl, path);
        }
    }
}
