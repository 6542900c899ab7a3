package com.igaworks.adpopcorn.pluslock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;
import com.igaworks.adpopcorn.pluslock.core.PlusLockConfig;
import com.igaworks.adpopcorn.pluslock.core.PlusLockStorage;
import com.igaworks.adpopcorn.pluslock.identity.Logger2;
import com.igaworks.adpopcorn.pluslock.identity.PlusLockIdentity;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.adpopcorn.pluslock.net.PlusLockConnectManager;
import com.igaworks.adpopcorn.pluslock.net.PlusLockResponseCallback;
import com.igaworks.adpopcorn.pluslock.parser.PlusLockJSonToModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the lock screen ready: it fetches the cards from the server into the campaign store, and
 * whenever the screen goes off (or PlusLockConfig.lockBroadcastAction is sent) it shows
 * PlusLockActivity, as long as the lock screen is activated for this app.
 */
public class IgawPlusLockService extends Service {
	private static final String TAG = "IgawPlusLockService";

	private final BroadcastReceiver lockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!PlusLockStorage.getInstance(context).isActivated(context)) return;
			Intent lock = new Intent(context, PlusLockActivity.class);
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(lock);
			loadCampaigns();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(PlusLockConfig.lockBroadcastAction);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(lockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(lockReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		loadCampaigns();
		return START_STICKY;
	}

	/** Refreshes the stored cards; the next lock screen shows them. */
	private void loadCampaigns() {
		final Context context = getApplicationContext();
		PlusLockIdentity identity = PlusLockIdentity.getInstance(context);
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("media_key", identity.getAppKey(context));
		parameterMap.put("usn", identity.getSdkUsn(context));
		parameterMap.put("google_ad_id", identity.getAdid(context));
		new PlusLockConnectManager(context).request(PlusLockConnectManager.CAMPAIGN_LIST, parameterMap, true, new PlusLockResponseCallback() {
			@Override
			public void onResponse(int responseCode, String response, long duration) {
				ResultModel result = PlusLockJSonToModel.toResultModel(response);
				if (responseCode == 0 && result != null && result.isResult()) {
					PlusLockStorage.getInstance(context).saveCampaign(context, "pluslock_all_info_model", response);
				} else {
					Logger2.log(context, TAG, "campaigns not loaded: " + responseCode, 1);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(lockReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
