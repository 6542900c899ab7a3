/*
 * Declares one callback, FLOnComplete, which receives its result as a single String.
 */
package com.rallara.gameplatform.listener;

public interface FLOnPayOrderRecordListener {

	public void FLOnComplete(String callBackResult);
}
