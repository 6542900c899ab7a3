/*
 * Low-level callback that receives a raw server reply together with its status and timing.
 */
package com.igaworks.adpopcorn.pluslock.net;

public interface PlusLockResponseCallback {
	/** responseCode 0 means the server answered; response is its body, duration the time taken in ms. */
	void onResponse(int responseCode, String response, long duration);
}
