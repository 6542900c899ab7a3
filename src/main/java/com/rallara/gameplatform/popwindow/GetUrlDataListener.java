/*
 * Called on GetUrlData's worker thread, not on the main thread.
 */
package com.rallara.gameplatform.popwindow;

/**
 * Told the text a GetUrlData fetch brought back ("" when it failed).
 */
public interface GetUrlDataListener {
	void onComplete(String resultsString);
}
