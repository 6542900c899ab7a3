/*
 * Static wrappers over one private SharedPreferences file. Each load reads a key with a default,
 * and each save writes one key and commits it at once.
 */
package com.igaworks.adpopcorn.pluslock.storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The PlusLock settings store, which PlusLockStorage migrates the older file into. */
public class PlusLockPreferences {
	private static final String NAME = "com.igaworks.adpopcorn.pluslock.preferences";

	/**
	 * Opened by name on every call; the platform keeps one instance per file name, so repeated
	 * calls stay cheap.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean loadBooleanData(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static long loadLongData(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static String loadStringData(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		// commit writes synchronously, so the value is stored before the call returns, but it
		// blocks the calling thread while it writes.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void saveLongData(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void saveStringData(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
