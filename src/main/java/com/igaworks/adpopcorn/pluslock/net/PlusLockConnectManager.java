/*
 * Sends each request on its own new thread and posts the outcome back through a main-looper
 * Handler. request builds the URL from getServerUrl plus path, form-encodes the map with encode,
 * and reads a 200 body with read. Every other status, and any exception, becomes a code instead of
 * a body. Nothing is queued or retried, and concurrent requests have no order between them.
 */
package com.igaworks.adpopcorn.pluslock.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.pluslock.identity.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Talks to the PlusLock server: each request type posts its parameters form-encoded to its own
 * path under the server URL and hands the reply to the callback on the main thread. The server
 * URL is the system property "pluslock.server.url", else the manifest meta-data
 * "pluslock_server_url".
 */
public class PlusLockConnectManager {
	public static final int ACTIVATE = 0;
	public static final int CAMPAIGN_LIST = 1;
	public static final int REWARD = 2;
	public static final int KEYWORD_COLLECT = 3;
	public static final int REWARD_HISTORY = 6;

	private static final String TAG = "PlusLockConnectManager";
	/**
	 * Bound to the main looper once for the class, so replies reach callers on the UI thread
	 * whichever thread made the request.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;

	public PlusLockConnectManager(Context context) {
		// The application context is kept so a finished Activity is not held by worker threads;
		// the given context is used when that is null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private static String path(int requestType) {
		switch (requestType) {
		case ACTIVATE: return "activate";
		case CAMPAIGN_LIST: return "campaigns";
		case REWARD: return "reward";
		case KEYWORD_COLLECT: return "keyword";
		case REWARD_HISTORY: return "reward_history";
		default: throw new IllegalArgumentException("request type " + requestType);
		}
	}

	public static String getServerUrl(Context context) {
		String url = System.getProperty("pluslock.server.url");
		// The system property wins; the manifest is read only when the property is unset or empty.
		if (url == null || url.length() == 0) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				url = info.metaData == null ? null : info.metaData.getString("pluslock_server_url");
			} catch (PackageManager.NameNotFoundException ignore) {}
		}
		// With neither source set this yields "/". new URL then throws for the missing protocol,
		// so the request reports code -1.
		if (url == null) url = "";
		// A base of "x" becomes "x/" and "x/" stays as it is, so the path segment never follows a
		// doubled or missing slash.
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Sends the request on a worker thread. With needResponse and a callback, the callback gets
	 * code 0 and the body, or -1 (or the HTTP status) when the server could not be read.
	 */
	public void request(final int requestType, final Map<String, String> parameters, final boolean needResponse, final PlusLockResponseCallback callback) {
		final String url = getServerUrl(context) + path(requestType);
		new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				int code = 0;
				String body = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// Ten seconds each for connecting and for reading; a timeout throws and lands
					// in the catch as code -1.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(encode(parameters).getBytes("UTF-8"));
					out.close();
					int status = connection.getResponseCode();
					// Only status 200 yields a body. Any other status, 201 included, is passed
					// back as the code with a null body.
					if (status == HttpURLConnection.HTTP_OK) {
						body = read(connection.getInputStream());
					} else {
						code = status;
					}
					connection.disconnect();
				} catch (Exception e) {
					// -1 marks a failure with no HTTP status, such as a network error, a timeout,
					// a bad URL or a null map or key.
					code = -1;
					Logger2.log(context, TAG, "request " + url + " failed: " + e, 1);
				}
				final int responseCode = code;
				final String response = body;
				final long duration = System.currentTimeMillis() - start;
				Logger2.log(context, TAG, url + " -> " + responseCode + " " + response, 3);
				// Without needResponse, the reply is still read and logged but then dropped.
				if (needResponse && callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(responseCode, response, duration);
						}
					});
				}
			}
		}).start();
	}

	private static String encode(Map<String, String> parameters) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : parameters.entrySet()) {
			// An & goes only between pairs, so {a=1, b=2} encodes as "a=1&b=2", in the map's
			// iteration order.
			if (sb.length() > 0) sb.append('&');
			// A null value is sent as "k=", and spaces become "+", as URLEncoder's form encoding
			// does.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
