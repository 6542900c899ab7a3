/*
 * The constructor starts the request on a new thread and returns at once; there is no way to
 * cancel the request or wait for it. post sends postData as it is, so it must already be
 * form-encoded, and reads the whole reply as UTF-8; any exception, a timeout included, becomes "".
 * The listener runs on that worker thread and must post back to the main thread before touching
 * views.
 */
package com.rallara.gameplatform.popwindow;

import com.drarotia.kit.protocolbase.NetDataEngine;
import com.fl.gamehelper.ui.util.GLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form data to a URL of the pay site on a thread of its own and hands the answer's text to
 * the listener on that thread. Like every platform request it goes to the server that the setting
 * of NetDataEngine names, when there is one.
 */
public class GetUrlData {

	public GetUrlData(final String url, final String postData, final GetUrlDataListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null listener throws on the worker thread, outside post's catch.
				listener.onComplete(post(NetDataEngine.resolveUrl(url), postData));
			}
		}, "GetUrlData").start();
	}

	private static String post(String url, String postData) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 15 seconds to connect and 30 seconds between reads.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(postData.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (Exception e) {
			GLogUtils.d("GetUrlData", url + " " + e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
