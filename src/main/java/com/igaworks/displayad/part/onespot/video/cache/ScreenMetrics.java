/*
 * Holds two global scale factors, set from the activity's display, so that layout code can
 * multiply design coordinates into device pixels.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Turns the video ads' design sizes (a 720 x 1280 screen, 1280 x 720 in landscape) into pixels of
 * this screen. Until init the scales are 1.
 */
public class ScreenMetrics {
	private static double scaleX = 1;
	private static double scaleY = 1;

	public static void init(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Orientation is judged by which side is longer, so a square screen counts as portrait;
		// for example, 1080 x 1920 gives 1080 / 720 = 1.5 and 1920 / 1280 = 1.5.
		boolean landscape = metrics.widthPixels > metrics.heightPixels;
		scaleX = metrics.widthPixels / (landscape ? 1280.0 : 720.0);
		scaleY = metrics.heightPixels / (landscape ? 720.0 : 1280.0);
	}

	public static double getScaleX() {
		return scaleX;
	}

	public static double getScaleY() {
		return scaleY;
	}
}
