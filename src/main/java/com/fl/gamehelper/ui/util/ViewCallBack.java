package com.fl.gamehelper.ui.util;

/**
 * Callbacks one screen leaves for the views another builds; the account drop-down tells the
 * DropCallback which account was chosen.
 */
public class ViewCallBack {

	public static final ViewCallBack instatnce = new ViewCallBack();

	/** Told which account was picked from a drop-down. */
	public interface DropCallback {
		void onAccountSelected(String account);
	}

	private DropCallback dropCallback;

	public DropCallback getDropCallback() {
		return dropCallback;
	}
}
