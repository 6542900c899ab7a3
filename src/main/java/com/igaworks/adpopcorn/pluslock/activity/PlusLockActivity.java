package com.igaworks.adpopcorn.pluslock.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.igaworks.adpopcorn.pluslock.core.PlusLockStorage;
import com.igaworks.adpopcorn.pluslock.identity.PlusLockIdentity;
import com.igaworks.adpopcorn.pluslock.model.AdItem;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.adpopcorn.pluslock.net.PlusLockConnectManager;
import com.igaworks.adpopcorn.pluslock.net.PlusLockResponseCallback;
import com.igaworks.adpopcorn.pluslock.parser.PlusLockJSonToModel;
import com.igaworks.adpopcorn.pluslock.view.ContentsCardLayout;
import com.igaworks.adpopcorn.pluslock.view.LockerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The lock screen: the card shown (ContentsCardLayout) under the locker (LockerLayout), built
 * from the cards IgawPlusLockService stored. Its layouts are drawn for a 720 x 1280 screen and
 * scaled to this one; the locker style is the stored "pluslock_lockscreen_ux_type" (3 unless set).
 */
public class PlusLockActivity extends Activity {
	public static PlusLockActivity plusLockActivity;

	private ArrayList<AdItem> items;
	private LockerLayout lockerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		plusLockActivity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);

		PlusLockStorage storage = PlusLockStorage.getInstance(this);
		items = PlusLockJSonToModel.toAdItems(storage.loadCampaign(this, "pluslock_all_info_model", ""));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		double scaleW = dm.widthPixels / 720.0;
		double scaleH = dm.heightPixels / 1280.0;
		AdItem card = getContents(1);

		FrameLayout root = new FrameLayout(this);
		root.addView(new ContentsCardLayout(this, card, scaleW));
		lockerLayout = new LockerLayout(this, card == null ? 0 : card.getLockType(), dm.widthPixels, scaleW, scaleH, items,
				(int) storage.loadLong(this, "pluslock_lockscreen_ux_type", 3L));
		root.addView(lockerLayout);
		setContentView(root);
		if (card != null) {
			lockerLayout.setRewardText(card.getUnlockReward(), card.getRewardUnit(), card.getClickReward(), card.getRewardUnit(), false);
		} else {
			lockerLayout.setRewardText(0, "", 0, "", false);
		}
	}

	/**
	 * The cards around the one shown, which is the first: 0 the one before (the last), 1 the one
	 * shown, 2 the next; null without cards.
	 */
	public AdItem getContents(int position) {
		if (items == null || items.isEmpty()) return null;
		int size = items.size();
		return items.get(((position - 1) % size + size) % size);
	}

	/** Reports a word searched from the lock screen. */
	public void requestKeywordCollect(String keyword) {
		Map<String, String> parameterMap = identityParameters(this);
		parameterMap.put("keyword", keyword);
		new PlusLockConnectManager(this).request(PlusLockConnectManager.KEYWORD_COLLECT, parameterMap, false, null);
	}

	/**
	 * Asks the server for the card's reward of the given type, "unlock" or "click"; a reward that
	 * is paid tells the app through PlusLockStorage.notifyRewardInfoChanged.
	 */
	public void requestReward(AdItem card, String rewardType) {
		final Context context = getApplicationContext();
		Map<String, String> parameterMap = identityParameters(context);
		parameterMap.put("campaign_key", card.getCampaignKey());
		parameterMap.put("reward_type", rewardType);
		new PlusLockConnectManager(context).request(PlusLockConnectManager.REWARD, parameterMap, true, new PlusLockResponseCallback() {
			@Override
			public void onResponse(int responseCode, String response, long duration) {
				ResultModel result = PlusLockJSonToModel.toResultModel(response);
				if (responseCode == 0 && result != null && result.isResult()) {
					PlusLockStorage.getInstance(context).notifyRewardInfoChanged();
				}
			}
		});
	}

	private static Map<String, String> identityParameters(Context context) {
		PlusLockIdentity identity = PlusLockIdentity.getInstance(context);
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("media_key", identity.getAppKey(context));
		parameterMap.put("usn", identity.getSdkUsn(context));
		parameterMap.put("google_ad_id", identity.getAdid(context));
		return parameterMap;
	}

	/** Back closes the open panel; it does not leave the lock screen. */
	@Override
	public void onBackPressed() {
		lockerLayout.closePanel(true);
	}

	@Override
	protected void onDestroy() {
		if (plusLockActivity == this) plusLockActivity = null;
		super.onDestroy();
	}
}
