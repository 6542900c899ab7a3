/*
 * Forwards media-button key presses from headset broadcasts to one static HeadsetControlInterface
 * listener. setInterface installs or clears that listener, and registerMediaButtons and
 * unregisterMediaButtons attach or detach this receiver's ComponentName with an AudioManager.
 * Because the listener and ComponentName are static, any receiver instance reaches the same
 * listener, including one the system creates. Building the ComponentName at class load needs
 * VoiceManager.INSTANCE.appLevelContext to be set before this class is first used.
 */
package mobi.normerio.lib.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

import com.zenviro.arcvoice.client.VoiceManager;

public class HeadsetControlReceiver extends BroadcastReceiver {
		  private final static String TAG = "HeadsetControlReceiver";


		  /**
		   * Reference to HeadsetControlInterface.
		   */
		  private static HeadsetControlInterface headsetControlInterface;

		  // component name of this receiver, used for media button registration
		  public static ComponentName mediaButtonReceiver = new ComponentName(
			  VoiceManager.INSTANCE.appLevelContext.getPackageName(), HeadsetControlReceiver.class.getName());

		  private static final HeadsetControlReceiver instance = new HeadsetControlReceiver();
		  public static HeadsetControlReceiver
		  getInstance() {
		    return instance;
		  }

		  public static void
		  setInterface(HeadsetControlInterface tsi) {
		    Log.d(TAG, "setInterface");

		    // Null is accepted and clears the listener, so later presses are ignored.
		    if (tsi == null) {
		      Log.d(TAG, "setInterface is null");
		    }
		    headsetControlInterface = tsi;
		  }

		  @Override
		  public void
		  onReceive(Context context, Intent intent) {
		    Log.d(TAG, "onReceive");

		    // Only down events call mediaButtonAction, so each press acts once.
		    KeyEvent event = (KeyEvent) intent
		        .getParcelableExtra(Intent.EXTRA_KEY_EVENT);

		    if (event == null) {
		      Log.w(TAG, "event was null");
		      return;
		    }

		    // With no listener the event is dropped, and the boolean returned by mediaButtonAction
		    // is not used.
		    if (headsetControlInterface != null && event.getAction() == KeyEvent.ACTION_DOWN) {
		      Log.d(TAG, "button pressed" + event.getKeyCode());
		      headsetControlInterface.mediaButtonAction();
		    }
		  }

		  public static void
		  registerMediaButtons(AudioManager audioManager) {
		    audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
		  }

		  public static void
		  unregisterMediaButtons(AudioManager audioManager) {
		    audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
		  }

}
