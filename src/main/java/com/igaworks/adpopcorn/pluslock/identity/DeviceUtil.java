/*
 * Looks up the platform's navigation_bar_height dimension by name at run time and converts it to
 * pixels; getIdentifier returns 0 when that resource is absent.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.content.Context;
import android.content.res.Resources;

public class DeviceUtil {
	/** Height in pixels of the system navigation bar, 0 where the platform declares none. */
	public static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
