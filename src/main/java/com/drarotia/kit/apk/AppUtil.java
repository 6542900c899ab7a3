/*
 * Converts sizes given in dp to pixels using the display density.
 */
package com.drarotia.kit.apk;

import android.content.Context;

/**
 * Screen helpers for the dialogs built in code.
 */
public class AppUtil {

	/**
	 * Converts density-independent pixels to whole pixels, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dipValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dipValue * density + 0.5f);
	}
}
