/*
 * ImpressionTracker's callback: it gets the raw response body on success, or an error code when
 * the request fails.
 */
package com.igaworks.displayad.nativead;

/**
 * Receives the ad server's answer to a native ad request on the main thread.
 */
public interface NativeAdCallback {
    void nativeAdSucceededCallback(String response);

    void nativeAdFailedCallback(IgawNativeAdErrorCode errorCode);
}
