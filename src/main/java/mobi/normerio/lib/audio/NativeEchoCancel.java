/*
 * Manages a single platform echo canceller kept in the static myEc and shared by all callers.
 * phoneSupportsEchoCancel checks availability, attachEc binds a new enabled effect to the
 * recorder's audio session, and releasEc frees it. attachEc returns true only when the effect is
 * created and reports itself enabled.
 */
package mobi.normerio.lib.audio;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

/**
 * Platform echo cancellation. Reports whether the phone supports it, attaches
 * it to an AudioRecord session, and releases it when finished.
 */
@TargetApi(16)
public class NativeEchoCancel {

	private static final String TAG = "NativeEchoCancel";
	static AcousticEchoCanceler myEc;

	public static boolean phoneSupportsEchoCancel() {
		return AcousticEchoCanceler.isAvailable();
	}

	public static boolean attachEc(AudioRecord audioRecorder) {
		boolean rval=false;
		// Releasing the previous effect first keeps at most one alive across repeated attach
		// calls.
		if (myEc != null) {
			myEc.release();
		}
		myEc = AcousticEchoCanceler.create(audioRecorder.getAudioSessionId());
		if (myEc == null) {
			Log.v(TAG, "Could not create native echo canceller!");
		} else {
			Log.v(TAG, "Created native echo canceller");
			myEc.setEnabled(true);
			rval= myEc.getEnabled();
		}
		return rval;
	}

	public static void releasEc() {
		Log.v(TAG, "Releasing Native Echo Canceller");
		if (myEc != null) {
			myEc.release();
		}
	}

}
