/*
 * Adapts the library's Logger interface to Android's Log, writing every message under the one tag
 * given at construction. Each level maps to the matching Log call, with trace going to verbose and
 * inform to info. The single-parameter overloads build their text with String.format before
 * logging.
 */
package com.zenviro.arcvoice.client;

import android.util.Log;

import mobi.normerio.lib.log.Logger;

public class AndroidLogger implements Logger {

    private String TAG;

    public AndroidLogger(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public boolean isTraceEnabled() {
        // Always reports false, yet the trace methods below still write when called directly; only
        // callers that check this flag first skip trace output.
        return false;
    }

    @Override
    public void trace(String format, String param) {
        // Only one argument is supplied, so a format with two or more specifiers throws
        // MissingFormatArgumentException instead of logging.
        Log.v(TAG, String.format(format, param));
    }

    @Override
    public void trace(String message) {
        Log.v(TAG, message);
    }

    @Override
    public void debug(String message, Throwable throwable) {
        Log.d(TAG, message, throwable);
    }

    @Override
    public void debug(String format, String param) {
        Log.d(TAG, String.format(format, param));
    }

    @Override
    public void debug(String message) {
        Log.d(TAG, message);
    }

    @Override
    public void inform(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void inform(String message, Throwable throwable) {
        Log.i(TAG, message, throwable);
    }

    @Override
    public void warn(String message) {
        Log.w(TAG, message);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    @Override
    public void error(String message) {
        Log.e(TAG, message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
