/*
 * Asks the shared device-ID manager for the advertising ID info and reports its limit-ad-tracking
 * flag.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.content.Context;

import com.igaworks.core.DeviceIDManger;

public class AdTrackingChecker {
	/** True when the user has limited ad tracking on this device. */
	public static boolean check(Context context) {
		return DeviceIDManger.getInstance(context).getAndroidADID(context, null).isLimitAdTrackingEnabled();
	}
}
