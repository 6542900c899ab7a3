/*
 * Static helpers that pass SCO start and stop calls to a given AudioManager, plus a default
 * adapter lookup that shows whether the device has Bluetooth.
 */
package mobi.normerio.lib.audio;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioManager;
import android.util.Log;

/**
 * Starts and stops Bluetooth SCO audio.
 */
public class BluetoothHeadsetManager {
	
	private static final String TAG = "BluetoothHeadsetManager";
	
	public static BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * False when getDefaultAdapter returns null, which Android does on devices without Bluetooth.
	 */
	public static final boolean hasBluetooth = BluetoothHeadsetManager.adapter != null;
	private static boolean hasConnectedDevice = false;
	
	private static final BluetoothHeadsetManager instance = new BluetoothHeadsetManager();
	private static AudioManager audioManager_ = null;
	
	public static void listenForDevices(AudioManager audioManager) {
		Log.d(TAG, "listenForDevices");
		// A null manager makes both methods no-ops.
		if (null != audioManager) {
			try{
				audioManager.startBluetoothSco();
			}catch (Exception e) {
				// failures to start SCO are ignored
			}
		}
	}
	
	public static void stopListening(AudioManager audioManager)
	{
		Log.d(TAG, "stopListening");
		if (null != audioManager) {
			// Unlike the start call, this one has no try block, so its exceptions reach the
			// caller.
			audioManager.stopBluetoothSco();
		}
	}

}
