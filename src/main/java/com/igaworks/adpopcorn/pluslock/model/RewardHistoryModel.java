/*
 * Wraps one reward-history entry from the server's JSON and reads each field on demand.
 */
package com.igaworks.adpopcorn.pluslock.model;

import org.json.JSONObject;

/** One reward the user earned on the lock screen. */
public class RewardHistoryModel {
	private final JSONObject json;

	public RewardHistoryModel(JSONObject json) {
		this.json = json;
	}

	/**
	 * Missing keys read as an empty string or 0, because each getter uses the JSON opt methods.
	 */
	public String getCampaignKey() { return json.optString("CampaignKey"); }
	public String getTitle() { return json.optString("Title"); }
	/** "unlock" or "click". */
	public String getRewardType() { return json.optString("RewardType"); }
	public long getReward() { return json.optLong("Reward"); }
	public String getRewardUnit() { return json.optString("RewardUnit"); }
}
