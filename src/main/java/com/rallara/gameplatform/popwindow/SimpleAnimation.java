/*
 * Gives every popup one shared animation style id, which the popup classes pass to
 * PopupWindow.setAnimationStyle.
 */
package com.rallara.gameplatform.popwindow;

/**
 * The animation the SDK's popups open and close with.
 */
public class SimpleAnimation {

	/**
	 * The framework's dialog animation, so a popup grows in and fades out like a dialog.
	 */
	public static int getPopWindowAnimationStyle() {
		return android.R.style.Animation_Dialog;
	}
}
