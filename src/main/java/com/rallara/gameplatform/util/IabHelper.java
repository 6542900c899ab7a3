/*
 * startSetup binds the store service and checks billing support. Only after it reports success may
 * queryInventoryAsync, launchPurchaseFlow or consumeAsync be called; otherwise they throw
 * IllegalStateException. mAsyncOperation holds the one running operation: each call claims it with
 * flagStartAsync and releases it on every exit, and a purchase releases it only when
 * handleActivityResult reads the result screen's answer. Query and consume talk to the service on
 * a new thread and post their listener call onto the main looper, and dispose silences those calls
 * through mDisposed. Every outcome travels as an IabResult.
 */
package com.rallara.gameplatform.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Google Play in-app billing for one activity: binds the store's billing service, then queries the
 * owned purchases, starts a purchase and reads its result, and consumes purchases. A purchase counts
 * only when its signature verifies against the store's public key that the app gives. Each of the
 * asynchronous calls runs one at a time off the main thread and answers its listener on the main
 * thread.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	/**
	 * The helper's own codes sit below -1000, so they never overlap the store's codes above.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String STORE_PACKAGE = "com.android.vending";

	/**
	 * Every store call names version 3 of the billing API.
	 */
	private static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Thrown when an asynchronous call starts while another is still running. */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper whatever thread builds the helper, so listeners of the background
	 * calls always run on the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private String mDebugTag = "IabHelper";
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	/**
	 * Name of the running operation, or null when idle; it is read and written only in the two
	 * synchronized methods below.
	 */
	private String mAsyncOperation = null;
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Request code of the last launched purchase; handleActivityResult ignores results that carry
	 * any other code.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * @param base64PublicKey the app's public key of the store (base64 of its X.509 encoding); each purchase's
	 *        signature is checked against it, and without it no purchase verifies
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context outlives any activity, so the service binding is not tied to the
		// caller's screen.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(mDebugTag, msg);
		}
	}

	/** The bound billing service, or null before setup has connected it. */
	public IInAppBillingService getService() {
		return mService;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// A second setup after success is refused; dispose clears mSetupDone.
		if (mSetupDone) {
			throw new IllegalStateException("IAB helper is already set up.");
		}
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A connection that arrives after dispose is ignored, and the listener is never
				// told.
				if (mDisposed) {
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				try {
					// Only in-app items are checked; any non-zero code fails setup with that code.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
						return;
					}
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
					return;
				}
				// Set only once billing support is confirmed; every failure path above leaves it
				// false.
				mSetupDone = true;
				logDebug("Setup successful.");
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent serviceIntent = new Intent(BIND_ACTION);
		// An explicit package aims the bind at the store app; recent Android releases require an
		// explicit intent for bindService.
		serviceIntent.setPackage(STORE_PACKAGE);
		boolean bound = false;
		try {
			// bindService can throw SecurityException when binding is not permitted; that counts
			// as not bound.
			bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		// A failed bind answers the listener at once, on the calling thread, and leaves nothing to
		// unbind.
		if (!bound) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	public void dispose() {
		mSetupDone = false;
		// unbindService throws IllegalArgumentException for a connection that was never bound, so
		// that case only logs.
		if (mServiceConn != null && mContext != null) {
			try {
				mContext.unbindService(mServiceConn);
			} catch (IllegalArgumentException e) {
				logDebug("service was not bound");
			}
		}
		// From here on, posted listener calls and late connections are dropped.
		mDisposed = true;
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		// Only one operation runs at a time: a second start throws instead of queueing, so the
		// caller has to retry later.
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
	}

	private synchronized void flagEndAsync() {
		mAsyncOperation = null;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		checkSetupDone("queryInventory");
		flagStartAsync("refresh inventory");
		// The worker uses the service captured at this moment, even if dispose clears the field
		// while it runs.
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					result = queryPurchases(service, inventory);
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// The flag is released before posting, so the listener may start the next
				// operation at once.
				flagEndAsync();
				final IabResult answer = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// After dispose the listener is skipped, although the work has already
						// run.
						if (!mDisposed) {
							listener.onQueryInventoryFinished(answer, inventory);
						}
					}
				});
			}
		}, "IabHelper").start();
	}

	private IabResult queryPurchases(IInAppBillingService service, Inventory inventory) throws RemoteException, JSONException {
		String continuation = null;
		boolean verificationFailed = false;
		// The store returns owned items in pages. Each Bundle may carry a continuation token, and
		// the loop asks again with it until the token is null or empty.
		do {
			Bundle owned = service.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continuation);
			int response = getResponseCode(owned);
			// A failing page ends the query; purchases from earlier pages stay in the inventory,
			// but the result is that failure.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			for (int i = 0; data != null && i < data.size(); i++) {
				// A missing or short signature list gives "" for that item, which never verifies.
				String signature = signatures != null && i < signatures.size() ? signatures.get(i) : "";
				if (verifyPurchase(data.get(i), signature)) {
					// Malformed purchase JSON throws JSONException here, and the whole query ends
					// as a bad response.
					inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signature));
				} else {
					// Unverified purchases are left out while the rest are still read, and the
					// result then reports a verification failure over the partial inventory.
					verificationFailed = true;
				}
			}
			continuation = owned.getString(INAPP_CONTINUATION_TOKEN);
		} while (continuation != null && continuation.length() > 0);
		return verificationFailed
				? new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for an owned purchase.")
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		checkSetupDone("launchPurchaseFlow");
		flagStartAsync("launchPurchaseFlow");
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP,
					extraData);
			int response = getResponseCode(buyIntentBundle);
			// A store refusal, such as 7 for an item already owned, releases the flag and answers
			// at once with no Purchase.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// These are stored so handleActivityResult can match the result and answer this
			// listener; the flag stays claimed until then.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The result returns to act's onActivityResult, which has to pass it to
			// handleActivityResult, or the operation stays claimed.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Failed to send intent."), null);
		} catch (RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Reads the result of the purchase screen.
	 * @return whether the result was the purchase flow's
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one that arrives when no purchase is waiting, is
		// left for the caller to handle.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is taken and cleared first, so each result is answered only once.
		mPurchaseListener = null;
		flagEndAsync();
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as OK, so success also depends on resultCode and the
		// presence of purchase data.
		int response = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
			// A purchase whose signature fails is reported without a Purchase, so the caller never
			// receives unverified data.
			if (!verifyPurchase(purchaseData, signature)) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed."), null);
				return true;
			}
			try {
				Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// The screen returned OK but without data: the store's code is used, or -1002 when the
			// store itself said OK.
			listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK
					? IABHELPER_BAD_RESPONSE : response, "Problem purchasing item."), null);
		} else {
			// Any other result code, as when the player backs out of the screen, counts as
			// cancelled.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		checkSetupDone("consume");
		flagStartAsync("consume");
		final IInAppBillingService service = mService;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// The purchase is consumed by its token; on failure the store's code becomes
					// the result unchanged.
					int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = response == BILLING_RESPONSE_RESULT_OK
							? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
							: new IabResult(response, "Error consuming sku " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				flagEndAsync();
				final IabResult answer = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mDisposed) {
							listener.onConsumeFinished(purchase, answer);
						}
					}
				});
			}
		}, "IabHelper").start();
	}

	/** Whether the signature is the store's SHA1withRSA signature of the purchase data under the app's key. */
	private boolean verifyPurchase(String purchaseData, String signature) {
		// With no key or no signature nothing verifies, so the purchase is refused.
		if (mSignatureBase64 == null || mSignatureBase64.length() == 0 || signature == null || signature.length() == 0) {
			logDebug("Purchase not verified: no key or no signature.");
			return false;
		}
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
			// Base64.decode throws IllegalArgumentException on bad base64; it is caught below like
			// a bad key or signature, and the answer is false.
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			logDebug("Purchase not verified: " + e);
			return false;
		}
	}

	private void checkSetupDone(String operation) {
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	private static int getResponseCode(Bundle bundle) {
		// A null bundle or a missing code counts as OK, a boxed number of any type such as Integer
		// or Long gives its int value, and anything else gives -1002.
		Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
		if (code == null) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
	}

	/** A readable text of a response code. */
	public static String getResponseDesc(int code) {
		// Only the listed codes have names; any other, such as -1001, becomes "-1001:Unknown".
		switch (code) {
		case BILLING_RESPONSE_RESULT_OK:
			return "0:OK";
		case BILLING_RESPONSE_RESULT_USER_CANCELED:
			return "1:User Canceled";
		case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
			return "3:Billing Unavailable";
		case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
			return "4:Item unavailable";
		case BILLING_RESPONSE_RESULT_ERROR:
			return "6:Error";
		case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
			return "7:Item Already Owned";
		case IABHELPER_VERIFICATION_FAILED:
			return "-1003:Purchase signature verification failed";
		case IABHELPER_USER_CANCELLED:
			return "-1005:User cancelled";
		default:
			return code + ":Unknown";
		}
	}
}
