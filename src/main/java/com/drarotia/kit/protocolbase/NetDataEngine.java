/*
 * Callers must call setmRequest and setmResponse before connection(), and may set the content
 * type. The request is encoded on the caller's thread. The POST, the decode and the parse run on a
 * pool thread, and exactly one callback is posted to the main thread. mResponse is filled in place
 * and handed to the callback, so each exchange should get its own response object.
 */
package com.drarotia.kit.protocolbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a request's encoded bytes to its URL on a background thread, decodes and parses the answer
 * into the response, and reports the outcome to the callback on the main thread.
 *
 * The scheme, host and port of every URL are replaced by the system property
 * {@value #SERVER_SETTING} (for example "http://127.0.0.1:8080"; unset, {@value #LOCAL_SERVER}),
 * and a URL that is only a path is appended to it, so runs and tests reach the server on this
 * machine.
 */
public class NetDataEngine {

	/**
	 * The name of the system property that overrides the server.
	 */
	public static final String SERVER_SETTING = "gamesdk.server";
	private static final String LOCAL_SERVER = "http://127.0.0.1";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * A cached pool starts a thread for each concurrent request and reuses idle ones. The threads
	 * are daemons.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "NetDataEngine");
		thread.setDaemon(true);
		return thread;
	});

	private final NetDataCallBack mCallBack;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private RequestData mRequest;
	private ResponseData mResponse;
	/**
	 * The default body type. FlRequestBase sends JSON, which matches it.
	 */
	private String mContentType = "application/json;charset=UTF-8";

	public NetDataEngine(NetDataCallBack callBack, Context context) {
		mCallBack = callBack;
	}

	public void setmRequest(RequestData request) {
		mRequest = request;
	}

	public void setmResponse(ResponseData response) {
		mResponse = response;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	/**
	 * Encodes the request on the calling thread and sends it; returns at once.
	 */
	public void connection() {
		// The URL is resolved here on the caller's thread, so the property value is taken when
		// connection() is called.
		final String url = resolveUrl(mRequest.getServerUrl());
		final byte[] body = mRequest.encode();
		EXECUTOR.execute(() -> exchange(url, body));
	}

	/**
	 * Points a URL at the server the setting names.
	 */
	public static String resolveUrl(String url) {
		String server = System.getProperty(SERVER_SETTING, LOCAL_SERVER);
		// An empty setting turns rewriting off, and a null url passes through unchanged.
		if (server.length() == 0 || url == null) {
			return url;
		}
		// The trailing slash is dropped so that joining it with a path starting with "/" does not
		// give "//".
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			// A bare path is joined with exactly one slash: "login" and "/login" both give server
			// + "/login".
			return server + (url.startsWith("/") ? url : "/" + url);
		}
		int path = url.indexOf('/', scheme + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	private void exchange(String url, byte[] body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", mContentType);
			// A null body from encode is sent as an empty POST.
			byte[] data = body == null ? new byte[0] : body;
			// Fixed-length mode sends a Content-Length header and streams the body without
			// buffering it in the connection.
			connection.setFixedLengthStreamingMode(data.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(data);
			}
			int status = connection.getResponseCode();
			// Every status other than 200, including other 2xx codes, is reported through onError.
			if (status != HttpURLConnection.HTTP_OK) {
				postError(new ResponseErrorInfo(status, "HTTP " + status));
				return;
			}
			byte[] answer;
			try (InputStream in = connection.getInputStream()) {
				answer = readAll(in);
			}
			handleAnswer(answer);
		} catch (Exception e) {
			// Any exception, including a timeout, becomes code -1. String.valueOf turns a null
			// message into "null".
			postError(new ResponseErrorInfo(-1, String.valueOf(e.getMessage())));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void handleAnswer(byte[] answer) {
		// The field is read once, so the lambda below reports the same object even if setmResponse
		// is called meanwhile.
		final ResponseData response = mResponse;
		boolean parsed = false;
		try {
			byte[] plain = response.decode(answer);
			// A null from decode means the bytes were unreadable. parsed stays false and the
			// outcome goes to onProtocolError.
			if (plain != null) {
				response.parse(plain);
				parsed = true;
			}
		} catch (Exception e) {
			parsed = false;
		}
		// Success requires both a parse and code 0. A parse that never sets code leaves it at -1,
		// which counts as a protocol error.
		final boolean success = parsed && response.code == 0;
		mMainHandler.post(() -> {
			if (success) {
				mCallBack.onResult(response);
			} else {
				mCallBack.onProtocolError(response);
			}
		});
	}

	private void postError(final ResponseErrorInfo errorInfo) {
		mMainHandler.post(() -> mCallBack.onError(errorInfo));
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// This loop reads until end of stream with no size limit, so the whole answer is held in
		// memory.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
