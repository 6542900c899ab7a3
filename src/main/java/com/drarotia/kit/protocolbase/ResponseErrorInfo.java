/*
 * Carries a failed exchange from NetDataEngine to NetDataCallBack.onError.
 */
package com.drarotia.kit.protocolbase;

/**
 * Why a request got no answer: the HTTP status, or -1 when the connection failed.
 */
public class ResponseErrorInfo {

	/**
	 * The HTTP status, or -1 for any exception, including a timeout.
	 */
	public int mErrorCode;

	public String mErrorTips;

	public ResponseErrorInfo(int errorCode, String errorTips) {
		mErrorCode = errorCode;
		mErrorTips = errorTips;
	}
}
