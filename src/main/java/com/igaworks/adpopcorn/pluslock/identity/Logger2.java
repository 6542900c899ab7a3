/*
 * Maps the SDK's numeric levels onto logcat priorities; a level of 0 or below also logs as an
 * error. The context is not read.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.content.Context;
import android.util.Log;

public class Logger2 {
	/** level 1 is an error, 2 information, 3 (and above) debug detail. */
	public static void log(Context context, String tag, String message, int level) {
		Log.println(level <= 1 ? Log.ERROR : level == 2 ? Log.INFO : Log.DEBUG, tag, message);
	}
}
