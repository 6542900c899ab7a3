/*
 * Immutable pair of an int code and a message that describes a reward-video failure; both are set
 * once in the constructor.
 */
package com.igaworks.displayad.part.onespot.video.cache;

/**
 * Why a reward video could not be loaded or shown: a code and its message.
 */
public class AdError2 {
	private final int code;
	private final String message;

	public AdError2(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
