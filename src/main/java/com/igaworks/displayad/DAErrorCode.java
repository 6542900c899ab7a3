/*
 * Wraps one int code that is fixed at construction and read back by the listeners that report why
 * an ad failed.
 */
package com.igaworks.displayad;

/**
 * Why a display ad could not be shown: the ad server's result code, or 200 for an error while
 * handling the response, 5002 when no mediation network filled and 9999 when no ad could be shown.
 */
public class DAErrorCode {
	private final int errorCode;

	public DAErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
