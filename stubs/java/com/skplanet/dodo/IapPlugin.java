package com.skplanet.dodo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the T-Store in-app payment plugin (a billing service, not rebuilt). Nothing is
 * paid here: every payment request is answered on the main thread as cancelled by the player.
 */
public class IapPlugin {

	public static final String CANCELLED = "9100";

	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String identifier, String code, String msg);
	}

	private static int sNextRequest = 1;
	private final Handler mMain = new Handler(Looper.getMainLooper());

	private IapPlugin() {
	}

	public static IapPlugin getPlugin(Activity activity, String mode) {
		return new IapPlugin();
	}

	public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid, String bpinfo,
			final RequestCallback callback) {
		final String requestId = "req" + (sNextRequest++);
		mMain.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(requestId, CANCELLED, "payment cancelled");
			}
		});
		Bundle request = new Bundle();
		request.putString("req.id", requestId);
		return request;
	}

	public void exit() {
	}
}
