package com.igaworks.adpopcorn.cores;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads the SDK's images, which ship as class-path resources (for example
 * "com/igaworks/adpopcorn/res/img_slash_black.png") rather than as Android resources.
 */
public class BitmapAssets {
	/** Returns null when the resource is missing or can't be decoded. */
	public static Bitmap loadBitmap(Context context, String path) {
		InputStream in = null;
		try {
			in = BitmapAssets.class.getClassLoader().getResourceAsStream(path);
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception ignore) {}
		}
	}
}
