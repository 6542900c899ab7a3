/*
 * Answers from a shared in-memory LRU cache keyed by URL when it can. On a miss it starts a new
 * ImageDownloader thread for each request. Either way, the listener is called back asynchronously.
 */
package com.igaworks.displayad.common.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads ad images: from the memory cache when there, else by an ImageDownloader thread.
 */
public class ImageLoader {

	/** Appended to the URL for the cache key of an image cached under its suffixed key. */
	public static final String CACHE_KEY_SUFFIX = "_igaw";

	/** The last images loaded, by URL. */
	public static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

	/**
	 * Tells which download currently owns a view.
	 */
	public interface DownloaderRegistry {
		ImageDownloader findLoader();
	}

	/**
	 * Hands the image at url to the listener on the main thread (null if it can't be loaded).
	 */
	public static void loadImage(String url, ImageView view, int width, int height, final ImageLoadListener listener) {
		// A null URL skips the cache and goes straight to the downloader.
		final Bitmap cached = url == null ? null : cache.get(url);
		if (cached != null) {
			// Even a cache hit is posted to the main looper, so the listener is always called
			// later and on the main thread, never inside this call.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onImageLoaded(cached);
				}
			});
			return;
		}
		new ImageDownloader(url, view, width, height, listener, true, false).start();
	}
}
