package com.kakao.util.exception;

/** Stand-in (Kakao SDK): why a Kakao session did not open. */
public class KakaoException extends RuntimeException {

	public enum ErrorType {
		CANCELED_OPERATION, AUTHORIZATION_FAILED
	}

	private final ErrorType mErrorType;

	public KakaoException(ErrorType errorType, String message) {
		super(message);
		mErrorType = errorType;
	}

	public ErrorType getErrorType() {
		return mErrorType;
	}
}
