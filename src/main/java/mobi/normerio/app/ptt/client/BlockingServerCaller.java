/*
 * Sends a session request over the shared control connection and blocks the calling thread until
 * onResponse delivers the reply or about ten seconds pass. The two call overloads differ only in
 * the request type they send. Both poll sessionResp_, which onResponse sets from whichever thread
 * delivers the reply. The field is only ever assigned in onResponse, so a second call on the same
 * instance returns the earlier response at once.
 */
package mobi.normerio.app.ptt.client;

import android.util.Log;

import java.util.List;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.raltetec.wire.control.TiklMessages;

// makes blocking session requests to the server, polling until the response arrives
public class BlockingServerCaller {
	
	/**
	 * Volatile so the polling thread sees the reply written by the thread that calls onResponse;
	 * null means no reply yet.
	 */
	private volatile TiklMessages.SessionRespS 	sessionResp_ = null;
	
	protected static final String TAG = BlockingServerCaller.class.getName();
	
	static final int TIMEOUT_MS = 10000; // 10 seconds
	static final int POLL_INTERVAL_MS = 250; // quarter second
	/**
	 * 10000 / 250 = 40 polls, so the wait is at most about 40 × 250 = 10000 ms plus sleep overrun.
	 */
	static final int MAX_POLL = TIMEOUT_MS / POLL_INTERVAL_MS; // 40
	
	public TiklMessages.SessionRespS call(SessionReqM sessionReq_)
	{
		// Passes this instance so the reply can come back through onResponse.
		ControlRxTx.getInstance().sendSessionReq(sessionReq_, this);
							
		Log.d(TAG, "awaiting SessionResp");
		
		try {

			for (int i = 0; i < MAX_POLL; i++) {
				if (null != sessionResp_) {
					Log.d(TAG, "SessionReq succeeded");
					return sessionResp_;
				}
				// Progress logs at poll 8 and poll 24, about 2 s and 6 s into the wait.
				if (i == 8 || i == 24) {
					Log.d(TAG, "still connecting... ");
				}
				Thread.sleep(POLL_INTERVAL_MS);
			}
		} catch (InterruptedException e) {
			// Swallow error and return as failure.
			Log.e(TAG, "SessionResp waiting interrupted");
			return null;
		}
		
		// Read once more after the last sleep, so a reply that arrived during it is still
		// returned; otherwise this is null, as on interrupt.
		return sessionResp_;
	}
	
public TiklMessages.SessionRespS call(ChatroomSessionReqM chatroomSessionReq) {
		
		ControlRxTx.getInstance().sendSessionReq(chatroomSessionReq, this);
						
		Log.d(TAG, "awaiting SessionResp");
		
		try {

			for (int i = 0; i < MAX_POLL; i++) {
				if (null != sessionResp_) {
					Log.d(TAG, "SessionReq succeeded");
					return sessionResp_;
				}
				if (i == 8 || i == 24) {
					Log.d(TAG, "still connecting... ");
				}
				Thread.sleep(POLL_INTERVAL_MS);
			}
		} catch (InterruptedException e) {
			// Swallow error and return as failure.
			Log.e(TAG, "SessionResp waiting interrupted");
			return null;
		}
		
		return sessionResp_;
	}

	public void onResponse(TiklMessages.SessionRespS resp) {
		Log.d(TAG, "got resp with session ID: " + resp.getSessionId());
		Log.d(TAG, "got resp with session proceed: " + resp.getProceed());
		List<String> unknownIds = resp.getUnknownPeersList();
		for(String unknown : unknownIds) {
			Log.d(TAG, "got resp with unknown peer: " + unknown);
		}
		
		sessionResp_ = resp;
	}
	
}
