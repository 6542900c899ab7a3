package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.appstore.iap.result.NIAPResult;

import java.util.List;

/**
 * Stand-in for the Naver App Store payment activity (a billing service, not rebuilt). The store
 * knows no product and pays nothing: product queries answer with no valid product and a payment
 * is answered as cancelled, on the main thread.
 */
public abstract class NIAPActivity extends Activity {

	private final Handler mMain = new Handler(Looper.getMainLooper());

	protected void initialize(String appCode, String iapKey) {
	}

	protected void requestProductInfos(List<String> productCodes) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				onReceivedProductInfos(new NIAPResult("{\"valid\":[],\"invalid\":[]}"));
			}
		});
	}

	protected void requestPayment(String productCode, int price, String extraValue) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				onPaymentCanceled(new NIAPResult("{\"code\":\"USER_CANCEL\",\"message\":\"\"}"));
			}
		});
	}

	public abstract void onError(NIAPResult result);

	public abstract void onPaymentCanceled(NIAPResult result);

	public abstract void onPaymentCompleted(NIAPResult result);

	public abstract void onReceivedLicenses(NIAPResult result);

	public abstract void onReceivedPaymentSeq(NIAPResult result);

	public abstract void onReceivedProductInfos(NIAPResult result);

	public abstract void onReceivedReceipt(NIAPResult result);
}
