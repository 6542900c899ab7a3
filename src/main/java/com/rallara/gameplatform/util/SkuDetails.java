package com.rallara.gameplatform.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it: {productId, type, price, title, description}; the app reads
 * its id and price.
 */
public class SkuDetails {

	private final String mJson;
	private final String mSku;
	private final String mPrice;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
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

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
