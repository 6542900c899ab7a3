/*
 * Filled by IabHelper's owned-purchase query and read by product id; getPurchase returns null for
 * a product that is not owned.
 */
package com.rallara.gameplatform.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the player owns and has not consumed, by product id.
 */
public class Inventory {

	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase purchase) {
		// A later purchase with the same productId replaces the earlier one.
		mPurchaseMap.put(purchase.getSku(), purchase);
	}
}
