/*
 * Interstitial callbacks: load success, load failure with its DAErrorCode, and closing.
 */
package com.igaworks.displayad.part.onespot.listener;

import com.igaworks.displayad.DAErrorCode;

/** The app's listener of interstitial ads. */
public interface IInterstitialEventCallbackListener {
	void OnInterstitialReceiveSuccess();

	void OnInterstitialReceiveFailed(DAErrorCode errorCode);

	void OnInterstitialClosed();
}
