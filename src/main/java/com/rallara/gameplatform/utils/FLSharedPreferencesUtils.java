package com.rallara.gameplatform.utils;

import android.content.Context;

import com.drarotia.kit.preferences.PreferencesUtil;
import com.fl.gamehelper.ui.util.KeyUtil;

/**
 * The order of a payment not yet acknowledged by the platform (the file PreferenceUtil's saveGPay*
 * write), cleared once the platform has it.
 */
public class FLSharedPreferencesUtils {

	private static FLSharedPreferencesUtils instance;
	private final PreferencesUtil preferences;

	private FLSharedPreferencesUtils(Context context) {
		preferences = new PreferencesUtil(context.getApplicationContext(), KeyUtil.KEY_PAYSEND_FLAG);
	}

	public static synchronized FLSharedPreferencesUtils getInstance(Context context) {
		if (instance == null) {
			instance = new FLSharedPreferencesUtils(context);
		}
		return instance;
	}

	public String getString(String key) {
		return preferences.getString(key);
	}

	public void clear() {
		preferences.clearData();
	}
}
