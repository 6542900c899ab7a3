/*
 * Defines what NetDataEngine needs from a request: a URL and a body. encode is the hook where
 * protocols add encoding.
 */
package com.drarotia.kit.protocolbase;

/**
 * One request to a server: where it goes and the bytes NetDataEngine posts there.
 */
public abstract class RequestData {

	/**
	 * The full address the request is posted to.
	 */
	public abstract String getServerUrl();

	/**
	 * The request body in plain form.
	 */
	public abstract byte[] getDataBytes();

	/**
	 * The body as it goes over the wire; the plain bytes unless the protocol encodes them.
	 */
	public byte[] encode() {
		// NetDataEngine calls this once per connection on the caller's thread.
		return getDataBytes();
	}
}
