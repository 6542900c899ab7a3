package com.igaworks.adpopcorn.cores.common;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen figures for the offerwall. Its layouts are drawn for a 720 px wide screen, so the scale
 * is the short side of this screen over 720: 1080 px gives 1.5.
 */
public class DeviceMetrics {
	public static double getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static double getScale() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) / 720.0;
	}
}
