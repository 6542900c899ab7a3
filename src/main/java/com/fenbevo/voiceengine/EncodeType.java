/*
 * Maps the codec byte of a voice file to a constant and back.
 */
package com.fenbevo.voiceengine;

/**
 * Codec of a voice file, stored as one header byte.
 */
public enum EncodeType {
	ACT_SPEEX(4),
	ACT_SILK(5);

	private final int value;

	EncodeType(int value) {
		this.value = value;
	}

	/**
	 * Returns the number that is written as the header byte.
	 */
	public int Value() {
		return value;
	}

	/**
	 * A value that names no codec here gives null, which the reader decodes as nothing.
	 */
	public static EncodeType setVaule(byte value) {
		for (EncodeType type : values()) {
			// The byte is widened to int before comparing, so only 4 and 5 match, and negative
			// bytes never do.
			if (type.value == value)
				return type;
		}
		return null;
	}
}
