/*
 * Defines what NetDataEngine does with an answer: decode, then parse, then check code.
 */
package com.drarotia.kit.protocolbase;

/**
 * One server answer. code stays non-zero until parse finds a successful answer and sets it to 0;
 * tips holds the server's message for the user.
 */
public abstract class ResponseData {

	/**
	 * Starts at -1 so an answer that never parses reads as failure.
	 */
	public int code = -1;

	public String tips = "";

	/**
	 * Turns the received bytes into the plain answer, or null when they can't be read.
	 */
	public byte[] decode(byte[] data) {
		// Returning the bytes as they are means no transport encoding.
		return data;
	}

	/**
	 * Reads the plain answer into this object.
	 */
	public abstract void parse(byte[] data);
}
