/*
 * Wraps one named preferences file. Reads come from the in-memory copy, and each put is written to
 * disk before it returns.
 */
package com.drarotia.kit.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file of the app, read and written by key.
 */
public class PreferencesUtil {

	private final SharedPreferences mPreferences;

	public PreferencesUtil(Context context, String name) {
		// MODE_PRIVATE keeps the file readable only by this app's uid.
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * The stored text, or "" when the key is absent.
	 */
	public String getString(String key) {
		return getString(key, "");
	}

	/**
	 * As with SharedPreferences, a key holding another type throws ClassCastException instead of
	 * returning defValue.
	 */
	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously and blocks until the value is on disk. Its success flag is
		// not passed on.
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * The stored flag, or false when the key is absent.
	 */
	public boolean getBoolean(String key) {
		// Returns the same as getBooleanDefaultFalse.
		return mPreferences.getBoolean(key, false);
	}

	public boolean getBooleanDefaultFalse(String key) {
		// Identical to getBoolean(key); both default to false.
		return mPreferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * Removes every key of this file.
	 */
	public void clearData() {
		// The clear and the commit happen in one edit, so no keys remain once it returns.
		mPreferences.edit().clear().commit();
	}
}
