/*
 * Keeps every user-facing string of the lock screen in one lazily created shared object. init
 * fills the public fields with English defaults, and callers read the fields directly.
 */
package com.igaworks.adpopcorn.pluslock.identity;

import android.content.Context;

/** The texts of the lock screen, its cards and its dialogs. */
public class CardInfo {
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static CardInfo instance;

	public String permissionDialogTitle, permissionDialogMessage, permissionSettingsLabel, permissionCloseLabel;
	public String emptyKeywordMessage, searchHint, naverName, daumName, googleName;
	public String webTitle, signTitle, downloadTitle, videoTitle, unlockTitle;
	public String webGuide, signGuide, downloadGuide, videoGuide, unlockGuide;

	/**
	 * The context is not read; every call returns the same object.
	 */
	public static CardInfo getInstance(Context context) {
		if (instance == null) instance = new CardInfo();
		return instance;
	}

	private CardInfo() {
		init();
	}

	/**
	 * Because init is public, calling it again puts the default texts back over any field a caller
	 * changed.
	 */
	public void init() {
		permissionDialogTitle = "Permissions needed";
		permissionDialogMessage = "The lock screen needs the accounts and storage permissions. Allow them in the app settings.";
		permissionSettingsLabel = "Settings";
		permissionCloseLabel = "Close";
		emptyKeywordMessage = "Enter a search word.";
		searchHint = "Search";
		naverName = "Naver";
		daumName = "Daum";
		googleName = "Google";
		webTitle = "Visit";
		signTitle = "Sign up";
		downloadTitle = "Install";
		videoTitle = "Watch";
		unlockTitle = "Unlock";
		webGuide = "Slide to visit the page";
		signGuide = "Slide to sign up";
		downloadGuide = "Slide to install";
		videoGuide = "Slide to watch the video";
		unlockGuide = "Slide to unlock";
	}
}
