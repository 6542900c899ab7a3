package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.appstore.iap.result.NIAPResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Naver App Store payment activity (billing, not rebuilt). The store pays
 * nothing: a payment is answered as cancelled, on the main thread, unless payNextPurchase was
 * called for that product (a test's own call); then it completes with a receipt
 * {"receipt": {"paymentSeq", "productCode", "paymentPrice", "extra"}}. Product queries answer
 * from the products listed in the store (addProduct): {"valid": [{"productCode", "productPrice"}],
 * "invalid": [{"productCode"}]}.
 */
public abstract class NIAPActivity extends Activity {

	private static final Set<String> sPaying = new HashSet<String>();
	private static final Map<String, String> sPrices = new LinkedHashMap<String, String>();
	private static int sNextPayment = 1;
	private final Handler mMain = new Handler(Looper.getMainLooper());

	/** The player pays the next payment of this product. */
	public static synchronized void payNextPurchase(String productCode) {
		sPaying.add(productCode);
	}

	/** Lists a product of the app in the store. */
	public static synchronized void addProduct(String productCode, String price) {
		sPrices.put(productCode, price);
	}

	/**
	 * Does nothing here: the app code and IAP key are ignored and no store connection is made.
	 */
	protected void initialize(String appCode, String iapKey) {
	}

	protected void requestProductInfos(List<String> productCodes) {
		final String answer = productInfos(productCodes);
		mMain.post(new Runnable() {
			@Override
			public void run() {
				onReceivedProductInfos(new NIAPResult(answer));
			}
		});
	}

	private static synchronized String productInfos(List<String> productCodes) {
		try {
			JSONArray valid = new JSONArray();
			JSONArray invalid = new JSONArray();
			for (String code : productCodes) {
				String price = sPrices.get(code);
				if (price != null) {
					valid.put(new JSONObject().put("productCode", code).put("productPrice", Integer.parseInt(price)));
				} else {
					invalid.put(new JSONObject().put("productCode", code));
				}
			}
			return new JSONObject().put("valid", valid).put("invalid", invalid).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	protected void requestPayment(String productCode, int price, String extraValue) {
		final String receipt;
		synchronized (NIAPActivity.class) {
			receipt = sPaying.remove(productCode) ? receipt(productCode, price, extraValue) : null;
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (receipt != null) {
					onPaymentCompleted(new NIAPResult(receipt));
				} else {
					onPaymentCanceled(new NIAPResult("{\"code\":\"USER_CANCEL\",\"message\":\"\"}"));
				}
			}
		});
	}

	private static String receipt(String productCode, int price, String extraValue) {
		try {
			// The payment sequence comes from a local counter, so the first paid purchase gets
			// NP00000001 and the next NP00000002, not an id from Naver's server.
			JSONObject receipt = new JSONObject().put("paymentSeq", String.format("NP%08d", sNextPayment++))
					.put("productCode", productCode).put("paymentPrice", price).put("extra", extraValue);
			return new JSONObject().put("receipt", receipt).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * This stub never calls onError, onReceivedLicenses, onReceivedPaymentSeq or
	 * onReceivedReceipt; only payments and product queries are answered.
	 */
	public abstract void onError(NIAPResult result);

	public abstract void onPaymentCanceled(NIAPResult result);

	public abstract void onPaymentCompleted(NIAPResult result);

	public abstract void onReceivedLicenses(NIAPResult result);

	public abstract void onReceivedPaymentSeq(NIAPResult result);

	public abstract void onReceivedProductInfos(NIAPResult result);

	public abstract void onReceivedReceipt(NIAPResult result);
}
