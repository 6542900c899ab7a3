/*
 * Helpers for the identity flags: one writes a boolean as the digit 1 or 0, the other checks a key
 * against the manifest meta-data.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The flags of PlusLockIdentity.buildIdentityString. */
public class IdentityFlags {
	public static String toFlag(boolean value) {
		return value ? "1" : "0";
	}

	/** True when hashKey is the app's own, the "igaworks_hash_key" of its manifest. */
	public static boolean isValid(Context context, String hashKey) throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		// Concatenating with an empty string turns any meta-data value type into text, so a number
		// stored in the manifest still compares as a string.
		return info.metaData != null && hashKey.equals("" + info.metaData.get("igaworks_hash_key"));
	}
}
