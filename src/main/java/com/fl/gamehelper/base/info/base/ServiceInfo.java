/*
 * Wraps one preference, the uid in the "serviceInfo" file, behind a static getter and setter.
 * ActiveUserResponse is the writer shown here.
 */
package com.fl.gamehelper.base.info.base;

import android.content.Context;

import com.drarotia.kit.preferences.PreferencesUtil;

/**
 * The device id the platform hands out on activation; empty until the device is activated.
 */
public class ServiceInfo {

	private static final String FILE = "serviceInfo";
	private static final String KEY_UID = "uid";

	public static String getUid(Context context) {
		// A new PreferencesUtil is made on each call and nothing is cached here, so a uid saved by
		// saveUid is what the next getUid reads.
		return new PreferencesUtil(context, FILE).getString(KEY_UID);
	}

	public static void saveUid(Context context, String uid) {
		new PreferencesUtil(context, FILE).putString(KEY_UID, uid);
	}
}
