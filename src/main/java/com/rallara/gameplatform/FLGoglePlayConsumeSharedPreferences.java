/*
 * Wraps PreferencesUtil over one named file through the application context. Each getInstance call
 * builds a new wrapper, but every wrapper uses the same file, so a value put through one is read
 * by the others; clear empties that file.
 */
package com.rallara.gameplatform;

import android.content.Context;

import com.drarotia.kit.preferences.PreferencesUtil;

/**
 * What a Google Play purchase left to settle: the platform order of a product and the purchase
 * data, kept until the purchase is consumed and acknowledged.
 */
public class FLGoglePlayConsumeSharedPreferences {

	private static final String FILE = "flgoogleplayconsume";
	private final PreferencesUtil preferences;

	private FLGoglePlayConsumeSharedPreferences(Context context) {
		preferences = new PreferencesUtil(context.getApplicationContext(), FILE);
	}

	public static FLGoglePlayConsumeSharedPreferences getInstance(Context context) {
		return new FLGoglePlayConsumeSharedPreferences(context);
	}

	public String getString(String key) {
		return preferences.getString(key);
	}

	public void putString(String key, String value) {
		preferences.putString(key, value);
	}

	public void clear() {
		preferences.clearData();
	}
}
