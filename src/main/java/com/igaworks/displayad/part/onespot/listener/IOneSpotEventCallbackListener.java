/*
 * One-spot callbacks: load success, failure with a DAErrorCode, closing, and a finished video.
 */
package com.igaworks.displayad.part.onespot.listener;

import com.igaworks.displayad.DAErrorCode;

/** The app's listener of one-spot ads. */
public interface IOneSpotEventCallbackListener {
	void OnOneSpotAdReceiveSuccess();

	void OnOneSpotAdReceiveFailed(DAErrorCode errorCode);

	void OnOneSpotAdClosed();

	void OnVideoComplete();
}
