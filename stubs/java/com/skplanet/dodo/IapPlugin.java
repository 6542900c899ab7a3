package com.skplanet.dodo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the T-Store in-app payment plugin (billing, not rebuilt). It pays nothing: every
 * payment request is answered, on the main thread, with result code CANCELLED, unless
 * payNextPurchase was called for that product (a test's own call); then the answer has code
 * "0000", a transaction id and the product's price.
 */
public class IapPlugin {

	public static final String PAID = "0000";
	public static final String CANCELLED = "9100";

	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String identifier, String code, String msg);
	}

	private static final Map<String, String> sPaying = new HashMap<String, String>();
	private static int sNextRequest = 1;
	private final Handler mMain = new Handler(Looper.getMainLooper());

	private IapPlugin() {
	}

	/** The player pays the next request for this product, at this price. */
	public static synchronized void payNextPurchase(String productId, String price) {
		sPaying.put(productId, price);
	}

	/**
	 * The activity and mode are ignored and every call gives a new plugin; nothing connects to
	 * T-Store.
	 */
	public static IapPlugin getPlugin(Activity activity, String mode) {
		return new IapPlugin();
	}

	/**
	 * The product name, tid and bpinfo are ignored here.
	 */
	public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid, String bpinfo,
			final RequestCallback callback) {
		final String requestId;
		final String price;
		synchronized (IapPlugin.class) {
			requestId = "req" + (sNextRequest++);
			price = sPaying.remove(productId);
		}
		final String answer;
		try {
			JSONObject result = new JSONObject();
			if (price != null) {
				result.put("code", PAID).put("message", "paid").put("txid", "TX" + appId + requestId);
				result.put("product", new JSONArray().put(new JSONObject().put("id", productId).put("price", price)));
			} else {
				result.put("code", CANCELLED).put("message", "payment cancelled");
			}
			answer = new JSONObject().put("identifier", requestId).put("method", "purchase").put("result", result)
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(new IapResponse(answer));
			}
		});
		Bundle request = new Bundle();
		request.putString("req.id", requestId);
		return request;
	}

	/**
	 * Does nothing here, as no store connection is held.
	 */
	public void exit() {
	}
}
