/*
 * Maps the video ads' own log levels onto android.util.Log priorities and writes them through
 * Log.println.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;
import android.util.Log;

/**
 * The video ads' log. Levels: 0 error, 1 warning, 2 info, 3 (Log.DEBUG) and above debug.
 */
public class Logger2 {

	public static void log(Context context, String tag, String message, int level) {
		// For example, level 2 maps to Log.INFO, level 7 to Log.DEBUG, and any negative level to
		// Log.ERROR.
		int priority = level <= 0 ? Log.ERROR : level == 1 ? Log.WARN : level == 2 ? Log.INFO : Log.DEBUG;
		// String.valueOf turns a null message into the text "null".
		Log.println(priority, tag, String.valueOf(message));
	}

	/** Logs the message after the method that took the stack trace (its first frame). */
	public static void logWithStackTrace(Context context, String tag, StackTraceElement[] stackTrace, String message, int level) {
		// Only the first frame's method name is used. A null or empty array adds no prefix, so the
		// message is logged as it is.
		String where = stackTrace != null && stackTrace.length > 0 ? stackTrace[0].getMethodName() + ": " : "";
		log(context, tag, where + message, level);
	}
}
