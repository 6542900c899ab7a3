/*
 * Wraps a PreferencesUtil opened on the application context's KeyUtil.KEY_SDK_FLAG store, giving
 * read access to its string values.
 */
package com.rallara.gameplatform.utils;

import android.content.Context;

import com.drarotia.kit.preferences.PreferencesUtil;
import com.fl.gamehelper.ui.util.KeyUtil;

/**
 * The SDK's own settings (the file PreferenceUtil keeps the Kakao user and the login source in),
 * read by key.
 */
public class SharedPreferencesUtils {

	private final PreferencesUtil preferences;

	private SharedPreferencesUtils(Context context) {
		preferences = new PreferencesUtil(context.getApplicationContext(), KeyUtil.KEY_SDK_FLAG);
	}

	/**
	 * Creates a new wrapper each time, and it holds the application context rather than the
	 * caller's, so no activity is kept by it.
	 */
	public static SharedPreferencesUtils getInstance(Context context) {
		return new SharedPreferencesUtils(context);
	}

	public String getString(String key) {
		return preferences.getString(key);
	}
}
