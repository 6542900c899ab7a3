/*
 * download checks the address, picks the target file and starts a new thread running fetch, then
 * returns at once. fetch streams the body to the file in 8 KB blocks and posts a percent after
 * each block when the length is known; completion is posted only after the whole body was written.
 * On an exception the error is logged, any started file is deleted and the listener gets no call.
 * getInstance creates a new object each time, so a listener belongs to one instance.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.fl.gamehelper.ui.util.GLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file a toolbar page links to (a game's apk) into the app's download folder, telling
 * the listener the progress in percent and the end of a download that completes, on the main thread.
 */
public class DownloadFile {

	public interface OnDownloadListener {
		void OnComplet();

		void UpDatePorcess(int value);
	}

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnDownloadListener listener;
	private static long lastId = 0;

	private DownloadFile(Context context) {
		this.context = context.getApplicationContext();
	}

	public static DownloadFile getInstance(Context context) {
		return new DownloadFile(context);
	}

	public void setOnDownloadListener(OnDownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the download.
	 * @return the id of the download, or -1 when the address is not one
	 */
	public long download(final String url) {
		final URL address;
		try {
			address = new URL(url);
		} catch (Exception e) {
			return -1L;
		}
		// Captured now, so setting another listener later does not redirect a download already
		// started.
		final OnDownloadListener current = listener;
		// Named after the last path segment, so "/a/game.apk" gives game.apk; an empty path or "/"
		// gives "download". An existing file of that name is overwritten.
		String name = new File(address.getPath()).getName();
		final File target = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				name.length() == 0 ? "download" : name);
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(address, target, current);
			}
		}, "DownloadFile").start();
		// The id only counts the downloads started in this process; it is never used to look a
		// download up.
		return ++lastId;
	}

	private void fetch(URL address, File target, final OnDownloadListener current) {
		HttpURLConnection connection = null;
		FileOutputStream out = null;
		try {
			connection = (HttpURLConnection) address.openConnection();
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			target.getParentFile().mkdirs();
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// Example: 500000 of 2000000 bytes gives 25; the product is taken in long, so
					// large files do not overflow. An unknown length of -1 posts no progress.
					final int percent = (int) (done * 100 / total);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (current != null) {
								current.UpDatePorcess(percent);
							}
						}
					});
				}
			}
			out.close();
			in.close();
		} catch (Exception e) {
			GLogUtils.d("DownloadFile", address + " " + e);
			if (out != null) {
				target.delete();
			}
			return;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					current.OnComplet();
				}
			}
		});
	}
}
