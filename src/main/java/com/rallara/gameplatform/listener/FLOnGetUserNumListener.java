/*
 * Declares two no-argument callbacks, onGetUserNumComplete and onGetUserNumFailed, for success and
 * failure.
 */
package com.rallara.gameplatform.listener;

public interface FLOnGetUserNumListener {

	public void onGetUserNumComplete();

	public void onGetUserNumFailed();

}
