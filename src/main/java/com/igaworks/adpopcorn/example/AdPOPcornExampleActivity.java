package com.igaworks.adpopcorn.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.adapter.OfferListAdapter;
import com.igaworks.adpopcorn.cores.common.CommonResources;
import com.igaworks.adpopcorn.cores.model.OfferItem;
import com.igaworks.adpopcorn.pluslock.core.PlusLockStorage;
import com.igaworks.adpopcorn.pluslock.model.ResultModel;
import com.igaworks.adpopcorn.pluslock.model.RewardHistoryModel;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockResultCallback;
import com.igaworks.adpopcorn.pluslock.net.IPlusLockRewardHistoryCallback;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The example that runs adPOPcorn, which nothing else in the app calls: an offerwall list of three
 * offers, and buttons (tagged "activate", "history", "logout") that activate the PlusLock lock
 * screen and start its service once the server agrees, show the rewards earned on it, and log
 * out. Each outcome is written in the status line (tag "status").
 */
public class AdPOPcornExampleActivity extends Activity {
	static final String OFFERS = "["
			+ "{\"campaignKey\":\"ofw1\",\"campaignType\":1,\"title\":\"Fantasy Quest\",\"currency\":\"P\",\"unitName\":\"1,200\",\"rewardAmount\":300,"
			+ "\"participantCount\":1520,\"participateAmount\":\"300\",\"participateCount\":\"2\",\"primaryCount\":3,\"primaryCompleted\":1,"
			+ "\"primaryRewards\":\"100,200,300\",\"primaryInProgress\":true,\"secondaryCount\":2,\"secondaryRewards\":\"50,80\"},"
			+ "{\"campaignKey\":\"ofw2\",\"campaignType\":19,\"title\":\"Daily Check-in\",\"currency\":\"P\",\"unitName\":\"50\",\"rewardAmount\":50,\"restricted\":true},"
			+ "{\"campaignKey\":\"ofw3\",\"campaignType\":1,\"title\":\"Music Box\",\"currency\":\"P\",\"unitName\":\"500\",\"rewardAmount\":500,\"completed\":true}]";

	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Context context = this;
		final PlusLockStorage storage = PlusLockStorage.getInstance(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		status.setTag("status");
		layout.addView(status);

		layout.addView(button("activate", "Activate lock screen", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show("activating...");
				storage.activate(context, true, new IPlusLockResultCallback() {
					@Override
					public void onResult(ResultModel result) {
						if (result != null && result.isResult()) {
							storage.startLockScreenService(context);
							show("lock screen on");
						} else {
							show("activation refused: " + (result == null ? "no reply" : result.getResultMsg()));
						}
					}
				});
			}
		}));
		layout.addView(button("history", "Reward history", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				storage.requestRewardHistory(context, new IPlusLockRewardHistoryCallback() {
					@Override
					public void onResult(ArrayList<RewardHistoryModel> history) {
						if (history == null) {
							show("history unavailable");
							return;
						}
						StringBuilder sb = new StringBuilder("rewards: " + history.size());
						for (RewardHistoryModel h : history) {
							sb.append("\n").append(h.getTitle()).append(" +").append(h.getReward()).append(h.getRewardUnit()).append(" (").append(h.getRewardType()).append(")");
						}
						show(sb.toString());
					}
				});
			}
		}));
		layout.addView(button("logout", "Logout", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				storage.logout(context);
				show("logged out");
			}
		}));

		final List<OfferItem> offers = new ArrayList<OfferItem>();
		try {
			JSONArray array = new JSONArray(OFFERS);
			for (int i = 0; i < array.length(); i++) offers.add(new OfferItem(array.getJSONObject(i)));
		} catch (Exception e) {
			show("offers unreadable: " + e);
		}
		ListView list = new ListView(this);
		list.setAdapter(new OfferListAdapter(this, 0, offers, new CommonResources(), false, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show("offer: " + offers.get((Integer) v.getTag()).getTitle());
			}
		}));
		layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	private Button button(String tag, String label, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setTag(tag);
		button.setText(label);
		button.setOnClickListener(listener);
		return button;
	}

	private void show(String text) {
		status.setText(text);
		System.out.println("adpopcorn example> " + text);
	}
}
