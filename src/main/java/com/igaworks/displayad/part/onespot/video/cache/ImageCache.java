/*
 * Loads an image in three steps. It remembers the app context from the view, answers from the
 * in-memory LRU cache when that holds the URL, and otherwise starts an ImageDownloadThread. With
 * no callback, that thread is stored in viewDownload and replaces any earlier one, so only the
 * newest view download is current. Files on disk are found by hashing the URL into an uppercase
 * hex MD5 name.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.security.MessageDigest;

/**
 * The images and videos of the video ads: images are kept in memory once loaded; videos are
 * downloaded into the external cache (/igaw/cache/video, one file a URL named by the URL's MD5, as
 * ImageDownloadThread saves them) and played from there the next time.
 */
public class ImageCache {
	/** The app's context, from the first view an image was loaded for. */
	private static Context context;
	/**
	 * volatile, so a read from another thread sees the latest download assigned.
	 */
	static volatile ImageDownloadThread viewDownload;

	/** The loaded images by URL. */
	public static class MemoryCache {
		/**
		 * LruCache counts entries here, not bytes, so it keeps up to 32 bitmaps and evicts the
		 * least recently used one.
		 */
		private static final LruCache<String, Bitmap> images = new LruCache<String, Bitmap>(32);

		public static void put(String url, Bitmap bitmap) {
			// LruCache rejects null keys and values, so such calls are dropped instead of
			// throwing.
			if (url != null && bitmap != null)
				images.put(url, bitmap);
		}

		public static Bitmap get(String url) {
			return url == null ? null : images.get(url);
		}
	}

	/**
	 * Gives the image at the URL to the callback (or, without one, to the view), from memory or
	 * else once it is downloaded. Nothing happens for an empty URL.
	 */
	public static void loadImage(String url, ImageView view, int width, int height, BitmapCallback callback) {
		// The context is updated before the URL check, so even a call with an empty URL refreshes
		// it.
		if (view != null)
			context = view.getContext().getApplicationContext();
		if (url == null || url.length() == 0 || view == null)
			return;
		Bitmap cached = MemoryCache.get(url);
		if (cached != null) {
			if (callback != null)
				callback.onBitmapLoaded(cached);
			else
				view.setImageBitmap(cached);
			return;
		}
		// The download uses the application context stored above, not the view's own context.
		ImageDownloadThread download = new ImageDownloadThread(context, url, view, width, height, callback, true);
		if (callback == null)
			viewDownload = download;
		download.start();
	}

	/**
	 * @param video whether the URL is a video's (else an image's)
	 * @return the path of the URL's file in the cache, or null when it isn't there
	 */
	public static String getLocalPath(String url, boolean video) {
		try {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + (video ? "/igaw/cache/video" : "/igaw/cache"), md5Hex(url));
			// Only an existing regular file counts; a missing file or a directory gives null.
			return file.isFile() ? file.getAbsolutePath() : null;
		} catch (Exception e) {
			// A null URL makes md5Hex throw, so it also ends here with null.
			return null;
		}
	}

	/** Downloads the video at the URL into the cache in the background. */
	public static void download(String url) {
		new ImageDownloadThread(context, url).start();
	}

	private static String md5Hex(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes()))
			hex.append(String.format("%02X", b));
		return hex.toString();
	}
}
