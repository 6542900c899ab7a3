/*
 * Wraps a PreferencesUtil opened on the application context's KeyUtil.KEY_PAYSEND_FLAG store and
 * offers only a call that empties it.
 */
package com.rallara.gameplatform.utils;

import android.content.Context;

import com.drarotia.kit.preferences.PreferencesUtil;
import com.fl.gamehelper.ui.util.KeyUtil;

/**
 * The order of a payment not yet acknowledged by the platform (the file PreferenceUtil's saveGPay*
 * write), cleared once the platform has it.
 */
public class FLSharedPreferencesUtils {

	private final PreferencesUtil preferences;

	private FLSharedPreferencesUtils(Context context) {
		preferences = new PreferencesUtil(context.getApplicationContext(), KeyUtil.KEY_PAYSEND_FLAG);
	}

	/**
	 * Builds a fresh wrapper on every call, and nothing is cached, so each caller gets its own
	 * PreferencesUtil on the same store.
	 */
	public static FLSharedPreferencesUtils getInstance(Context context) {
		return new FLSharedPreferencesUtils(context);
	}

	public void clear() {
		preferences.clearData();
	}
}
