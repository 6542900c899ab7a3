package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Google Play store's billing service (billing, not rebuilt): the service an app
 * binds with "com.android.vending.billing.InAppBillingService.BIND" and its purchase screen. It
 * knows the products added to it and the player's owned purchases, and pays nothing: the purchase
 * screen answers "cancelled by the player" unless payNextPurchase was called for that product
 * (a test's own call). A paid purchase stays owned until it is consumed. Its signature is empty,
 * as the stand-in holds no key, unless a test's own call gave it a private key with signWith: then
 * it signs each purchase's data with that key (SHA1withRSA). The owned purchases are known on the
 * device, so they can be listed while the network is down.
 *
 * Under Robolectric a test hands it to bindService with ShadowApplication's
 * setComponentNameAndServiceForBindServiceForIntent, and runs PurchaseActivity from the intent
 * the buy intent starts.
 */
public class PlayBillingStore extends IInAppBillingService.Stub {

	public static final ComponentName COMPONENT = new ComponentName("com.android.vending",
			"com.android.vending.billing.InAppBillingService");

	private static final int BILLING_OK = 0;
	private static final int BILLING_USER_CANCELED = 1;
	private static final int BILLING_SERVICE_UNAVAILABLE = 2;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int BILLING_ITEM_UNAVAILABLE = 4;
	private static final int BILLING_ITEM_ALREADY_OWNED = 7;
	private static final int BILLING_ITEM_NOT_OWNED = 8;

	/** The store whose purchase screen runs. */
	private static PlayBillingStore sStore;

	private final Context mContext;
	private final Map<String, String> mPrices = new LinkedHashMap<String, String>();
	private final Set<String> mPaying = new HashSet<String>();
	/** Owned purchases: token to purchase JSON. */
	private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
	private int mNextOrder = 1;
	private boolean mNetworkDown;
	private PrivateKey mSigningKey;

	public PlayBillingStore(Context context) {
		mContext = context.getApplicationContext();
		sStore = this;
	}

	/** Lists a product of the app in the store. */
	public synchronized void addProduct(String sku, String price) {
		mPrices.put(sku, price);
	}

	/** The player pays the next purchase of this product. */
	public synchronized void payNextPurchase(String sku) {
		mPaying.add(sku);
	}

	/** The store signs the purchases with this key from now on. */
	public synchronized void signWith(PrivateKey key) {
		mSigningKey = key;
	}

	/** While the network is down the store reaches no server: product queries, buying and consuming fail. */
	public synchronized void setNetworkDown(boolean down) {
		mNetworkDown = down;
	}

	/** The product ids of the owned, unconsumed purchases. */
	public synchronized ArrayList<String> ownedProducts() {
		ArrayList<String> skus = new ArrayList<String>();
		for (String json : mOwned.values()) {
			skus.add(sku(json));
		}
		return skus;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only in-app products at API 3 or higher are answered 0. The Play service also answers 0
		// for "subs" where subscriptions are supported.
		return apiVersion >= 3 && "inapp".equals(type) ? BILLING_OK : BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		if (mNetworkDown) {
			return response(BILLING_SERVICE_UNAVAILABLE);
		}
		ArrayList<String> details = new ArrayList<String>();
		ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
		for (int i = 0; asked != null && i < asked.size(); i++) {
			String price = mPrices.get(asked.get(i));
			if (price != null) {
				// Each detail holds only productId, type and price. The Play service's JSON also
				// carries fields such as title, description, price_amount_micros and
				// price_currency_code.
				details.add(json("productId", asked.get(i), "type", "inapp", "price", price));
			}
		}
		Bundle answer = response(BILLING_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		if (mNetworkDown) {
			return response(BILLING_SERVICE_UNAVAILABLE);
		}
		if (!mPrices.containsKey(sku)) {
			return response(BILLING_ITEM_UNAVAILABLE);
		}
		if (ownedProducts().contains(sku)) {
			return response(BILLING_ITEM_ALREADY_OWNED);
		}
		Intent screen = new Intent(mContext, PurchaseActivity.class);
		screen.putExtra("packageName", packageName);
		screen.putExtra("productId", sku);
		screen.putExtra("developerPayload", developerPayload);
		Bundle answer = response(BILLING_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, mNextOrder, screen,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// type and continuationToken are ignored: every owned purchase comes back in one answer
		// and no INAPP_CONTINUATION_TOKEN is set, whereas the Play service pages long lists and
		// keeps subscriptions apart.
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String json : mOwned.values()) {
			skus.add(sku(json));
			data.add(json);
			signatures.add(sign(json));
		}
		Bundle answer = response(BILLING_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		if (mNetworkDown) {
			return BILLING_SERVICE_UNAVAILABLE;
		}
		return mOwned.remove(purchaseToken) != null ? BILLING_OK : BILLING_ITEM_NOT_OWNED;
	}

	/** What the purchase screen answers: the purchase when the player pays, else null. */
	private synchronized String purchase(String packageName, String sku, String payload) {
		if (!mPaying.remove(sku)) {
			return null;
		}
		int order = mNextOrder++;
		// The tokens are readable rather than opaque as in the Play service. For example, the
		// first paid order of "coins" gets "token.coins.1".
		String token = "token." + sku + "." + order;
		String json = json("orderId", String.format("GPA.0000-0000-0000-%05d", order), "packageName", packageName,
				"productId", sku, "purchaseTime", String.valueOf(System.currentTimeMillis()), "purchaseState", "0",
				"developerPayload", payload, "purchaseToken", token);
		mOwned.put(token, json);
		return json;
	}

	/** The purchase data's signature under the key given with signWith, else empty. */
	private synchronized String sign(String json) {
		if (mSigningKey == null) {
			return "";
		}
		try {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(mSigningKey);
			signer.update(json.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private static String json(String... pairs) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				o.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o.toString();
	}

	private static String sku(String json) {
		try {
			return new JSONObject(json).getString("productId");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The store's purchase screen: pays or is cancelled at once and returns to the app. */
	public static class PurchaseActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent in = getIntent();
			String json = sStore == null ? null
					: sStore.purchase(in.getStringExtra("packageName"), in.getStringExtra("productId"),
							in.getStringExtra("developerPayload"));
			Intent result = new Intent();
			if (json != null) {
				result.putExtra("RESPONSE_CODE", BILLING_OK);
				result.putExtra("INAPP_PURCHASE_DATA", json);
				result.putExtra("INAPP_DATA_SIGNATURE", sStore.sign(json));
				setResult(Activity.RESULT_OK, result);
			} else {
				result.putExtra("RESPONSE_CODE", BILLING_USER_CANCELED);
				setResult(Activity.RESULT_CANCELED, result);
			}
			finish();
		}
	}
}
