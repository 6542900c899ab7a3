/*
 * A process-wide slot holding one Activity, reached through static methods with no reference to
 * the Application object.
 */
package com.rallara.gameplatform.newkakao;

import android.app.Activity;
import android.app.Application;

/**
 * The application side of the Kakao integration: it keeps the activity now in front, which the
 * game's activity sets on resume and clears on pause, for the Kakao screens to show over.
 */
public class FLNewKaKaoApplication extends Application {

	/**
	 * Volatile so a value set on one thread is seen by reads on others; null until set.
	 */
	private static volatile Activity currentActivity = null;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
