/*
 * Declares one callback, onReportRoleResult, which receives the outcome as a boolean.
 */
package com.rallara.gameplatform.listener;

/**
 * 上报数据完成时的回调
 * 
 */
public interface FLOnReportRoleInfoListener {

	public void onReportRoleResult(boolean result);
}
