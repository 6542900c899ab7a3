/*
 * One callback covers both success and failure, so implementations should check timedOut and an
 * empty body before parsing.
 */
package com.igaworks.displayad.common.campaign;

/**
 * Receives the ad server's answer to a request: its body (empty when the request failed), the
 * spot key and whether the request timed out. Called on the main thread.
 */
public interface AdResponseCallback {
	void onResponse(EventType.AdRequestType requestType, String responseBody, String spotKey, boolean timedOut);
}
