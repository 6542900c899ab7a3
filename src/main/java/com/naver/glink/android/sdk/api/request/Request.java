/*
 * A generic one-shot HTTP call. execute runs fetch on a shared cached thread pool; fetch opens the
 * connection through Requests.connect, rejects any status other than 200, and parses the body with
 * a shared Gson into the requested Response subclass. The result or the exception is then posted
 * back to the main looper, so at most one callback runs per execute, and the listener may be null.
 */
package com.naver.glink.android.sdk.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.requests.Requests;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One call to the community server. It runs off the main thread, reads the JSON answer into T and
 * hands it to the listener on the main thread.
 */
public class Request<T extends Response> {

    private static final String TAG = Request.class.getSimpleName();
    /**
     * A cached pool adds threads as requests arrive and reuses idle ones; every request shares it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();

    private final String method;
    private final String path;
    private final Class<T> responseType;

    public Request(String method, String path, Class<T> responseType) {
        this.method = method;
        this.path = path;
        this.responseType = responseType;
    }

    /**
     * Sends the request and drops the answer.
     */
    public void execute(Context context) {
        execute(context, null);
    }

    public void execute(final Context context, final RequestListener<T> listener) {
        // Created on the calling thread but bound to the main looper, so callbacks reach the main
        // thread whichever thread called execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = fetch(context);
                    // The listener is checked on the main thread after the network work is done,
                    // so even a null listener costs the full request.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                        }
                    });
                } catch (final Exception e) {
                    Log.w(TAG, method + " " + path + " failed", e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private T fetch(Context context) throws IOException {
        HttpURLConnection connection = Requests.connect(context, method, path);
        try {
            int status = connection.getResponseCode();
            // Any answer other than 200, even another 2xx, becomes a failure before the body is
            // read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, responseType);
            }
        } finally {
            // disconnect runs whether reading succeeded or threw, and only after the reader is
            // closed.
            connection.disconnect();
        }
    }
}
