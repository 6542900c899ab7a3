package com.kakao.network;

/** Stand-in (Kakao SDK): the error of a failed Kakao call. */
public class ErrorResult {

	/** The session is closed or the user is not signed in. */
	public static final int SESSION_CLOSED = -401;
	/** The receiver does not take messages from the app. */
	public static final int MESSAGE_BLOCKED = -530;

	private final int mErrorCode;
	private final String mErrorMessage;

	public ErrorResult(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	@Override
	public String toString() {
		return "ErrorResult{" + mErrorCode + ", " + mErrorMessage + "}";
	}
}
