/*
 * Holds a request's outcome, filled in by the parser or by the SDK's own code and handed to result
 * callbacks.
 */
package com.igaworks.adpopcorn.pluslock.model;

/** The outcome the server (or the SDK itself) reports for a request. */
public class ResultModel {
	private boolean result;
	private int resultCode;
	/**
	 * Starts as an empty string rather than null; the two flags start false and the code starts at
	 * 0.
	 */
	private String resultMsg = "";
	private boolean test;

	public boolean isResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public int getResultCode() { return resultCode; }
	public void setResultCode(int resultCode) { this.resultCode = resultCode; }
	public String getResultMsg() { return resultMsg; }
	public void setResultMsg(String resultMsg) { this.resultMsg = resultMsg; }
	/** True while the media is in the server's test mode. */
	public boolean isTest() { return test; }
	public void setTest(boolean test) { this.test = test; }
}
