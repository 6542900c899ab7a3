/*
 * A mutable result whose fields are set by the requester before it reaches ApiResultListener. Only
 * the timeout flag and the body can be read back.
 */
package com.igaworks.displayad.part.onespot.video.cache;

/**
 * What one ApiRequester request brought back: the body of an HTTP request (empty after a failure,
 * with the timed-out flag when the server did not answer in time), or the result of a package check.
 */
public class ApiResponse {
	private boolean timedOut;
	/**
	 * Starts as "", and setData turns null into "", so getBody never returns null.
	 */
	private String data = "";
	private String query;
	private boolean installed;
	private boolean preMode;

	/** @return whether the request timed out */
	public boolean isError() {
		// Only a timeout counts here. A request that failed any other way reports false, with an
		// empty body.
		return timedOut;
	}

	public void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

	/** @return the response body, "" when nothing was read */
	public String getBody() {
		return data;
	}

	public void setData(String data) {
		this.data = data == null ? "" : data;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setPreMode(boolean preMode) {
		this.preMode = preMode;
	}
}
