/*
 * Reads and writes single string and boolean values in named private SharedPreferences files.
 * Every call opens the file by name from the given context, so the helper holds no state and
 * getInstance only shares one object. Failures are swallowed: reads then return the supplied
 * default, and writes are lost without notice.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
	private static SharedPreferenceHelper instance;
	
	private final String tagName = "SharedPreferenceHelper";
	private final String latestCKeyKey = "latestCKey";
	private final String latestParticipateCKeyKey = "latestParticipateCKey";
	private final String completeFlagKey = "completeFlag";
	private final String guideKey = "guideKey";
	private final String checkCPIListKey = "checkCPIList";
	
	/**
	 * Creates the shared object on first use. The constructor is public too, and every instance
	 * behaves the same.
	 */
	public static SharedPreferenceHelper getInstance() {
		if (instance == null) {
			instance = new SharedPreferenceHelper();
		}
		
		return instance;
	}
	
	public SharedPreferenceHelper() { }
	
	/**
	 * Returns defaultValue when the key is absent, when the stored value has another type, or when
	 * opening the file throws, for example with a null context.
	 */
	public String getStringPref(Context context, String prefName, String id, String defaultValue) {
		final SharedPreferences prefs;
		
		try {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			defaultValue = prefs.getString(id, defaultValue);
		} catch (Exception e) {
		}
		
		return defaultValue;
    }
	
	public boolean getBooleanPref(Context context, String prefName, String id, boolean defaultValue) {
		final SharedPreferences prefs;
		
		try {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			defaultValue = prefs.getBoolean(id, defaultValue);
		} catch (Exception e) {
		}
		
		return defaultValue;
    }
	
	/**
	 * commit writes synchronously on the calling thread, and its boolean result is ignored.
	 */
	public void putStringPref(Context context, String prefName, String id, String val) {
		final SharedPreferences prefs;
		
		try {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			final SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
			prefsPrivateEditor.putString(id, val);
	        prefsPrivateEditor.commit();
		} catch (Exception e) {
		}
    }
	
	public void putBooleanPref(Context context, String prefName, String id, boolean val) {
		final SharedPreferences prefs;

		try {
			prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			final SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
			prefsPrivateEditor.putBoolean(id, val);
	        prefsPrivateEditor.commit();
		} catch (Exception e) {
		}
    }
	
}
