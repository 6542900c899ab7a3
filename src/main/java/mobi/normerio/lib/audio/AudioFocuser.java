/*
 * Keeps audio focus for voice sessions through an enum singleton that is also its own focus
 * listener. requestAudioFocus stores the manager and stream type, asks for full focus, and
 * registers media buttons when focus is granted. onAudioFocusChange asks again with the stored
 * values whenever focus is lost during a session or incoming call. abandonAudioFocus releases
 * focus, unregisters the buttons and clears the stored manager, after which loss callbacks do
 * nothing.
 */
package mobi.normerio.lib.audio;

import android.media.AudioManager;
import android.util.Log;

import mobi.normerio.lib.session.SessionManager;

/**
 * Class providing access to audio focus
 */
public enum AudioFocuser implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * Singleton
	 */
	INSTANCE;

	private static final String TAG = "AudioFocuser";

	/**
	 * Null means focus is not held. onAudioFocusChange and abandonAudioFocus both check it first.
	 */
	private AudioManager audioManager_ = null;
	private int streamType_ = 0;

	@Override
	public void onAudioFocusChange(int focusChange) {
		Log.d(TAG, "onAudioFocusChange: " + focusChange);
		// Focus losses outside a session or incoming call are accepted without asking again.
		if (null != audioManager_ &&
		    (SessionManager.INSTANCE.isInSession() ||
		    SessionManager.INSTANCE.isIncomingCall()))
		{
			switch(focusChange)
			{
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// reset audio focus
				AudioFocuser.requestAudioFocus(audioManager_, streamType_);
				break;
			default:
			}
		}
	}

	private static void setVars(AudioManager audioManager, int streamType) {
		Log.d(TAG, "setVars");
		INSTANCE.audioManager_ = audioManager;
		INSTANCE.streamType_ = streamType;
	}

	public static void requestAudioFocus(AudioManager audioManager, int streamType) {
		Log.d(TAG, "requestAudioFocus");
		if (null == audioManager)
		{
			Log.d(TAG, "null == audioManager");
			return;
		}

		// Stored even when the request is denied, so a later loss callback or abandonAudioFocus
		// still uses this manager.
		setVars(audioManager, streamType);

		int requestResult =
			audioManager.requestAudioFocus(INSTANCE,
										   streamType,
										   AudioManager.AUDIOFOCUS_GAIN);

		// Media buttons are registered only when focus is granted.
		if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestResult)
		{
			Log.d(TAG, "registerMediaButtons");
			HeadsetControlReceiver.registerMediaButtons(audioManager);
		}
	}

	public static void abandonAudioFocus() {
		Log.d(TAG, "abandonAudioFocus");
		if (null != INSTANCE.audioManager_)
		{
			INSTANCE.audioManager_.abandonAudioFocus(INSTANCE);
			HeadsetControlReceiver.unregisterMediaButtons(INSTANCE.audioManager_);
			// Cleared so further abandon calls and loss callbacks do nothing.
			INSTANCE.audioManager_ = null;
		}
	}

}
