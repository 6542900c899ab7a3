/*
 * Declares two callbacks: OnLogout without arguments, and OnSettingComplete receiving an int
 * userID.
 */
package com.rallara.gameplatform.listener;

public interface FLOnAccountManagerListener {
	/**
	 * 账号设置界面调用注销接口的时候的回调
	 */
	public void OnLogout();

	/**
	 * 返回账号设置界面时的回调
	 */
	public void OnSettingComplete(int userID);
}
