/*
 * Lazily builds one shared instance. Its help-mail text comes from a string resource of the first
 * context passed, and contexts passed later are ignored.
 */
package com.igaworks.displayad.common;

import android.content.Context;

import com.igaworks.displayad.R;

/**
 * The texts of the ending popup.
 */
public class AdConfig {
	private static AdConfig instance;

	public final String endingMessage = "Do you want to quit?";
	public final String cancelText = "Cancel";
	public final String finishText = "Finish";
	public final String helpMailText;

	private AdConfig(Context context) {
		helpMailText = "Ad inquiry: " + context.getString(R.string.help_mail_address);
	}

	/**
	 * Synchronized so that two first callers cannot each build an instance.
	 */
	public static synchronized AdConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AdConfig(context);
		}
		return instance;
	}
}
