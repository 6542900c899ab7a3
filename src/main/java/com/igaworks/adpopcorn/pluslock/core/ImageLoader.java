/*
 * Turns class-path image paths into Bitmaps for the lock screen. ImageType holds the paths, each
 * built on one resource folder, and loadBitmap reads one through BitmapAssets and can rescale it.
 */
package com.igaworks.adpopcorn.pluslock.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.igaworks.adpopcorn.cores.BitmapAssets;

/** Loads the lock screen's class-path images, scaled when a size is given. */
public class ImageLoader {
	/** Class-path images the lock screen asks for by role. */
	public static class ImageType {
		/**
		 * This is the shared folder prefix: every constant below is this plus a file name, so
		 * moving the images means changing only this line.
		 */
		private static final String RES = "com/igaworks/adpopcorn/pluslock/res/";
		public static final String NAVER_ICON = RES + "ic_search_naver.png";
		public static final String DAUM_ICON = RES + "ic_search_daum.png";
		public static final String GOOGLE_ICON = RES + "ic_search_google.png";
		public static final String SEARCH_ICON = RES + "ic_search_go.png";
		public static final String PANEL_ARROW = RES + "ic_panel_arrow.png";
		public static final String PANEL_BACKGROUND = RES + "img_panel_bg.png";
		public static final String LEFT_ICON = RES + "ic_unlock_l.png";
		public static final String LEFT_LABEL = RES + "img_label_left.png";
		public static final String RIGHT_LABEL = RES + "img_label_right.png";
		public static final String DOWNLOAD_ICON = RES + "ic_download_r.png";
		public static final String WEB_ICON = RES + "ic_web_r.png";
		public static final String SIGN_ICON = RES + "ic_sign_r.png";
	}

	/**
	 * width and height of 0 keep the image's own size; filter smooths the scaling. Returns null
	 * when the image is missing.
	 */
	public static Bitmap loadBitmap(Context context, String path, int width, int height, boolean filter) {
		Bitmap bitmap = BitmapAssets.loadBitmap(context, path);
		// Scaling needs both sides positive. A width of 200 with a height of 0 leaves the image at
		// its own size, and a null bitmap is returned as it is.
		if (bitmap != null && width > 0 && height > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, filter);
		}
		return bitmap;
	}
}
