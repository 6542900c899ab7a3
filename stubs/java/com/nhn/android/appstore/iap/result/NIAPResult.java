package com.nhn.android.appstore.iap.result;

/** Stand-in (Naver App Store IAP): the JSON text of a Naver store answer. */
public class NIAPResult {

	private final String mResult;

	public NIAPResult(String result) {
		mResult = result;
	}

	public String getResult() {
		return mResult;
	}
}
