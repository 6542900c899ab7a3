/*
 * A single callback covers both outcomes, so implementations must handle a null bitmap.
 */
package com.igaworks.displayad.common.image;

import android.graphics.Bitmap;

/**
 * Receives a loaded image on the main thread, or null when it could not be loaded.
 */
public interface ImageLoadListener {
	void onImageLoaded(Bitmap bitmap);
}
