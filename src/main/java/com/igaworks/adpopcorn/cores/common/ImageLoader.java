package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a thumbnail from its URL on a worker thread and sets it on the view once it arrives,
 * unless the view was recycled for another URL meanwhile (the view's tag holds the URL it wants).
 * Loaded bitmaps are kept by URL and size.
 */
public class ImageLoader {
	public interface OnImageLoadListener {
		void onLoaded(String url, Bitmap bitmap);
	}

	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void loadImage(Context context, final String url, final ImageView view, final int width, final int height, final OnImageLoadListener listener) {
		if (url == null || url.length() == 0) return;
		final String key = url + "#" + width + "x" + height;
		synchronized (cache) {
			if (cache.containsKey(key)) {
				deliver(url, view, cache.get(key), listener);
				return;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
						connection.disconnect();
					}
					if (bitmap != null && width > 0 && height > 0) bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				} catch (Exception ignore) {}
				if (bitmap == null) return;
				synchronized (cache) {
					cache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(url, view, result, listener);
					}
				});
			}
		}).start();
	}

	private static void deliver(String url, ImageView view, Bitmap bitmap, OnImageLoadListener listener) {
		if (view != null && url.equals(view.getTag())) view.setImageBitmap(bitmap);
		if (listener != null) listener.onLoaded(url, bitmap);
	}
}
