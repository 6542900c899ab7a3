/*
 * Callback for a loaded bitmap, plus a static accessor to the view download ImageCache last
 * started.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.graphics.Bitmap;

/**
 * Hears an image that ImageCache loaded. A download for a view without a callback may set the view
 * only while it is the view's current download.
 */
public interface BitmapCallback {
	void onBitmapLoaded(Bitmap bitmap);

	/** @return the download last started for a view without a callback */
	static ImageDownloadThread getDownloadThread() {
		// The field is volatile, so this read sees the latest download assigned from any thread.
		return ImageCache.viewDownload;
	}
}
