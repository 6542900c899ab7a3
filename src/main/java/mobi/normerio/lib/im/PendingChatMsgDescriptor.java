package mobi.normerio.lib.im;

import android.util.Log;

/**
 * Class holding the information about a pending message.
 */
public class PendingChatMsgDescriptor {
 	
	private static final String TAG = "PendingChatMsgDescriptor";

	private MediaMessage msg_;
	/**
	 * Starts true, so a new descriptor reports no retry until a failure method clears this flag.
	 */
	private boolean isStillRunning = true;
	private boolean didFailUpload = false;
	private boolean didFinishSuccessfully = false;
    private int uploadCount = 0;
 	
 	/**
 	 * The getters tolerate a null message and return null or 0.
 	 */
 	public PendingChatMsgDescriptor(MediaMessage msg) {
 		msg_ = msg;
 	}

 	/**
 	 * Sizes are cast to int, so values above Integer.MAX_VALUE wrap. The message is marked
 	 * successful before it goes to ChatManager, so needToRetry() is false from this point on.
 	 */
 	void sendToPeer(String s3url,
 			String s3previewUrl, String s3browserUrl, 
 			String s3browserPreviewUrl,
 			long psize, long fsize) {
 		msg_.superChatMessage.setUrl(s3url);
 		msg_.superChatMessage.setPreviewUrl(s3previewUrl);
 		msg_.superChatMessage.setBrowserUrl(s3browserUrl);
 		msg_.superChatMessage.setBrowserPreviewUrl(s3browserPreviewUrl);
 		msg_.superChatMessage.setAttachmentSize((int) fsize);
 		msg_.superChatMessage.setPreviewSize((int) psize);
 		this.didFinishSuccessfully = true;
 		ChatManager.INSTANCE.sendMessage(msg_.superChatMessage);
 		String log = String.format("Sent '%s' of type %d at %s uploaded at %s",
				msg_.superChatMessage.getMessage(), msg_.superChatMessage.getMediaType(), msg_.attachMentPath, s3url);
 		Log.d(TAG, log);
 	}
 	
 	String getPath() {
 		return msg_ != null ? msg_.attachMentPath : null;
 	}

 	String getPreviewPath() {
 		return msg_ != null ? msg_.previewPath : null;
 	}

 	int getMsgId() {
 		return msg_ != null ? msg_.superChatMessage.getMsgId() : 0;
 	}
 	
 	public String getMessage() {
 		return msg_ != null ? msg_.superChatMessage.getMessage() : null;
 	}
 	
 	public MediaMessage getMediaMessage() {
 		return msg_;
 	}

    /**
     * Return if we need to retry or not
     * @return true if the message stopped running without finishing successfully
     */
    public boolean needToRetry() {
        // For example, after failedGettingUrl() the message is neither running nor finished, so
        // this returns true.
        return (!isStillRunning && !didFinishSuccessfully);
    }

    public boolean didFailUpload() {
        return didFailUpload;
    }

    /**
     * Method to update the status of a pending message when its running (uploading or sending).
     */
    public void isRunning() {
        isStillRunning = true;
    }

    /**
     * Method to update the status of a pending message when failed getting its URL
     */
    public void failedGettingUrl() {
        // Clears the running flag without setting didFailUpload. A URL failure therefore needs a
        // retry, but didFailUpload() stays false.
        isStillRunning = false;
    }

    /**
     * Method to update the status of a pending message when failed uploading
     */
    public void failedUploading() {
        isStillRunning = false;
        didFailUpload = true;
    }

    /**
     * Method to count an upload attempt of a pending message
     */
    public void incrementUploadCount() {
        uploadCount += 1;
    }

}
