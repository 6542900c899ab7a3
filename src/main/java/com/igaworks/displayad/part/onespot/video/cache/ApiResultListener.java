/*
 * One callback serves every request; requestType tells the listener which request the response
 * answers.
 */
package com.igaworks.displayad.part.onespot.video.cache;

/**
 * Hears the result of an ApiRequester request, on the main thread, under the request type it was
 * asked with.
 */
public interface ApiResultListener {
	void onApiResult(int requestType, ApiResponse response);
}
