/*
 * Reduces the active connection to a short lowercase label.
 */
package com.drarotia.kit.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetUtil {

	/**
	 * Names the active access point: "wifi", the mobile APN's extra info (or "mobile") or
	 * "none" when nothing is connected.
	 */
	@SuppressWarnings("deprecation")
	public static String getAccessPointTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as "none".
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Every type other than Wi-Fi takes this branch. The extra info is lowercased, so "CMNET"
		// becomes "cmnet".
		String extra = info.getExtraInfo();
		return (extra == null || extra.length() == 0) ? "mobile" : extra.toLowerCase();
	}
}
