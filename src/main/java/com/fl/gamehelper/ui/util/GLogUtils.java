package com.fl.gamehelper.ui.util;

import android.util.Log;

/**
 * The platform SDK's log, written to logcat under the caller's tag.
 */
public class GLogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
