/*
 * Popup ad callbacks: load success, failure with its DAErrorCode, and the popup closing.
 */
package com.igaworks.displayad.part.onespot.listener;

import com.igaworks.displayad.DAErrorCode;

/** The app's listener of popup ads. */
public interface IPopupEventCallbackListener {
	void OnPopupAdReceiveSuccess();

	void OnPopupAdReceiveFailed(DAErrorCode errorCode);

	void OnPopupAdClosed();
}
