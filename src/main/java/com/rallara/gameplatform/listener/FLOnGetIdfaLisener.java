/*
 * Declares one no-argument callback, onFinished, which passes no data back.
 */
package com.rallara.gameplatform.listener;

public interface FLOnGetIdfaLisener {
	/**
	 * 获取idfa完成时的回调
	 */
	public void onFinished();
}
