package com.drarotia.kit.protocolbase;

/**
 * The outcome of one NetDataEngine exchange, called on the main thread.
 */
public interface NetDataCallBack {

	/**
	 * The server answered and the answer parsed with code 0.
	 */
	void onResult(ResponseData aData);

	/**
	 * No answer came back: the connection failed or the server returned an HTTP error.
	 */
	void onError(ResponseErrorInfo aErrorInfo);

	/**
	 * The server answered, but with a non-zero code or an answer that could not be read.
	 */
	void onProtocolError(ResponseData aData);
}
