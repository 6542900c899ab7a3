/*
 * Declares three login outcomes: completion with userID, userName and token strings, plus cancel
 * and failure without arguments.
 */
package com.rallara.gameplatform.listener;

/**
 * 登录回调
 */
public interface FLOnLoginListener {

	public void OnLoginComplete(String userID, String userName, String token);

	public void OnLoginCancel();

	public void OnLoginFailed();

}
