/*
 * Thin forwarder: log passes every argument unchanged to Logger2.log, so Logger2's level mapping
 * applies.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;

/**
 * The video screens' log, at an android.util.Log priority (see Logger2).
 */
public class DebugLog {

	public static void log(Context context, String tag, String message, int priority) {
		Logger2.log(context, tag, message, priority);
	}
}
