package com.igaworks.displayad.part.ending.listener;

/** The app's listener of the ending popup's buttons. */
public interface IEndingAdEventCallbackListener {
	/** @param finish true for the Finish button, false for Cancel or the back key */
	void OnBtnClickListener(boolean finish);
}
