/*
 * Holds a response code and a message built once from it; isSuccess is true only for code 0.
 */
package com.rallara.gameplatform.util;

/**
 * The outcome of a billing call: the store's response code (0 ok, 1 cancelled by the player,
 * others failed; IabHelper's own errors are below -1000) and a message.
 */
public class IabResult {

	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// A blank message is replaced by the code's text: IabResult(7, "") reads "7:Item Already
		// Owned", while IabResult(7, "Unable to buy item") reads "Unable to buy item (response:
		// 7:Item Already Owned)".
		mMessage = message == null || message.trim().length() == 0
				? IabHelper.getResponseDesc(response)
				: message + " (response: " + IabHelper.getResponseDesc(response) + ")";
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage;
	}
}
