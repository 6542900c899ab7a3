package com.nhn.mgc.sdk.common.result;

/** Stand-in (Naver game SDK): why a Naver call failed. */
public class ErrorResult {

	private final String mCode;
	private final String mMessage;

	public ErrorResult(String code, String message) {
		mCode = code;
		mMessage = message;
	}

	public String getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}
}
