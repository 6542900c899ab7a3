/*
 * The two outcomes the app hears for a native ad request: the loaded ad, or its error code.
 */
package com.igaworks.displayad.nativead;

/**
 * The app's listener of a native ad.
 */
public interface IgawNativeAdListener {
    void OnNativeAdRequestSucceeded(IgawNativeAd nativeAd);

    void OnNativeAdRequestFailed(IgawNativeAdErrorCode errorCode);
}
