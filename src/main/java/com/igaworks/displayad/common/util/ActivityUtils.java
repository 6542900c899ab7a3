/*
 * Static helpers that find the activity behind a context and set that activity's requested
 * orientation.
 */
package com.igaworks.displayad.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class ActivityUtils {

	/**
	 * @return the activity the context is or wraps, or null
	 */
	public static Activity getActivity(Context context) {
		// Unwraps one layer at a time through getBaseContext. An application or service context
		// ends the loop without a match and yields null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * Lets the activity follow the sensor, or holds it in its current orientation.
	 */
	public static void setRotationEnabled(Activity activity, boolean enabled) {
		// Enabled means SCREEN_ORIENTATION_SENSOR. Disabled reads the current configuration and
		// fixes that side, so a landscape screen stays landscape and anything else, including
		// square or undefined, becomes portrait.
		if (enabled) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * @param orientation one of ActivityInfo.SCREEN_ORIENTATION_*
	 */
	public static void setOrientation(Activity activity, int orientation) {
		activity.setRequestedOrientation(orientation);
	}
}
