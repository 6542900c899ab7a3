/*
 * Parses one product's JSON in the constructor; malformed JSON throws JSONException, and a missing
 * productId or price gives an empty string.
 */
package com.rallara.gameplatform.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it: {productId, type, price, ...}; the id and the price are read.
 */
public class SkuDetails {

	private final String mSku;
	private final String mPrice;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
