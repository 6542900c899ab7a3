/*
 * Subclasses must supply onSuccess; onFailure is optional, so a listener that ignores errors needs
 * only one method.
 */
package com.naver.glink.android.sdk.api.request;

import com.naver.glink.android.sdk.api.Response;

/**
 * Hears a request's answer on the main thread.
 */
public abstract class RequestListener<T extends Response> {

    public abstract void onSuccess(T response);

    /**
     * The server could not be reached or answered with an error. Nothing is done by default.
     */
    public void onFailure(Exception e) {
    }
}
