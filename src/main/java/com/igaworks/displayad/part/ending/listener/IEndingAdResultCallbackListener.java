/*
 * Two callbacks that report whether the ending popup found an ad to show.
 */
package com.igaworks.displayad.part.ending.listener;

/** The app's listener of whether the ending popup got an ad. */
public interface IEndingAdResultCallbackListener {
	void OnEndingAdShowed();

	void OnEndingAdFailedToShow();
}
