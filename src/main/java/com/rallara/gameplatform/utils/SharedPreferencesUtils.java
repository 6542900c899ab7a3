package com.rallara.gameplatform.utils;

import android.content.Context;

import com.drarotia.kit.preferences.PreferencesUtil;
import com.fl.gamehelper.ui.util.KeyUtil;

/**
 * The SDK's own settings (the file PreferenceUtil keeps the Kakao user and the login source in),
 * read by key.
 */
public class SharedPreferencesUtils {

	private static SharedPreferencesUtils instance;
	private final PreferencesUtil preferences;

	private SharedPreferencesUtils(Context context) {
		preferences = new PreferencesUtil(context.getApplicationContext(), KeyUtil.KEY_SDK_FLAG);
	}

	public static synchronized SharedPreferencesUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesUtils(context);
		}
		return instance;
	}

	public String getString(String key) {
		return preferences.getString(key);
	}

	public void putString(String key, String value) {
		preferences.putString(key, value);
	}
}
