/*
 * Tells whether the telephony call state is anything other than idle. The TelephonyManager is
 * fetched when an instance is created, from the application context held by VoiceManager, so that
 * context must already exist by then.
 */
package mobi.normerio.lib.session;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

public class PhoneHookState {
	public static final String TAG = "PhoneHookState";

	TelephonyManager telMgr_ = (TelephonyManager)VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.TELEPHONY_SERVICE); 

	public boolean isPhoneBeingUsed() {
		boolean inUse = false;
		
		// Ringing and off-hook both count as in use.
		int cstate = telMgr_.getCallState();

		if (cstate == TelephonyManager.CALL_STATE_IDLE) {
			inUse =  false; 
			// cstate is idle...do nothing
		} else {
			Log.v(TAG,"Phone is being used it *not* idle");
			inUse = true;
		}
		
		return inUse;
	}
}
