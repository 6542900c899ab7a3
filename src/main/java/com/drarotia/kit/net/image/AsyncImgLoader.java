/*
 * The cache and thread pool are static, so every loader instance shares them. The tag on each view
 * is the key to correctness: it is set on the caller's thread, checked on the main thread, and a
 * result whose URL no longer matches is dropped.
 */
package com.drarotia.kit.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread, keeps the recent ones in memory and puts each
 * into its ImageView, unless the view was given another URL meanwhile (list rows are recycled).
 */
public class AsyncImgLoader {

	/**
	 * The budget is 4 MiB counted in bitmap bytes. A 512×512 ARGB_8888 bitmap takes 1 MiB, so
	 * about four fit before the least recently used is evicted.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * At most three downloads run at once. The threads are daemons, so they do not keep the
	 * process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "AsyncImgLoader");
		thread.setDaemon(true);
		return thread;
	});

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public AsyncImgLoader(Context context) {
	}

	/**
	 * Shows the image at url in the view; an empty url or a failed load leaves the view as it is.
	 */
	public void setViewImage(final ImageView imageView, final String url) {
		// The tag is set before the empty check. This way, even an empty url makes a pending load
		// for the view's previous URL fail the tag check.
		imageView.setTag(url);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Two requests for the same uncached URL both download, and the later put replaces the
		// earlier bitmap.
		EXECUTOR.execute(() -> {
			final Bitmap bitmap = load(url);
			if (bitmap == null) {
				return;
			}
			// android.util.LruCache is synchronized, so putting from the worker thread is allowed.
			CACHE.put(url, bitmap);
			mMainHandler.post(() -> {
				// The tag is compared on the main thread, where it is also set, so the check and
				// the setImageBitmap cannot interleave with a newer setViewImage.
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			});
		});
	}

	private static Bitmap load(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Timeouts are in milliseconds: 15 s to connect and 30 s for each read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			try (InputStream in = connection.getInputStream()) {
				// decodeStream returns null for data that is not an image, which is treated like a
				// failed load.
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
