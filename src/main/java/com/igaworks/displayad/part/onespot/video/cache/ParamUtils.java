/*
 * Checks an app key's form and turns booleans into the one-character flags that requests carry.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;

/**
 * The checks behind a request's flags.
 */
public class ParamUtils {

	/** @return whether the key is one word of letters, digits, '-' and '_' */
	public static boolean isAppKeyValid(Context context, String appKey) {
		// The null check comes first because matches would throw on null; an empty key fails
		// because + needs at least one character.
		return appKey != null && appKey.matches("[A-Za-z0-9_-]+");
	}

	/** @return "1" for true, "0" for false */
	public static String toFlag(boolean value) {
		return value ? "1" : "0";
	}
}
