/*
 * Answers a single yes or no from the active network at the moment of the call.
 */
package com.rallara.gameplatform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network to pay over.
 */
public class NetUtils {

	public static boolean checkNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A missing manager, no active network, or a network that is present but not connected all
		// give false.
		return info != null && info.isConnected();
	}
}
