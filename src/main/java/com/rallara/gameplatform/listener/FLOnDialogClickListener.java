/*
 * Declares two no-argument callbacks, ClickOk and ClickCancel, one for each dialog button.
 */
package com.rallara.gameplatform.listener;

public interface FLOnDialogClickListener {
	/**
	 * 点击确定按钮后回调
	 */
	public void ClickOk();

	/**
	 * 点击取消按钮后回调
	 */
	public void ClickCancel();
}
