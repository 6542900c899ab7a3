/*
 * Declares one callback, OnComplete, which receives its whole result as a single String.
 */
package com.rallara.gameplatform.listener;

/**
 * 游戏SDK下载短信计费计费的产品id 返回JSON结果回调
 * 
 */
public interface FLOnDownloadSmsProductListListener {

	public void OnComplete(String smsJsonResult);
}
