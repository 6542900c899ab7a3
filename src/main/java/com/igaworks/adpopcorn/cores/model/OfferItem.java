package com.igaworks.adpopcorn.cores.model;

import org.json.JSONObject;

/**
 * One offer of the offerwall, read from its JSON object (keys as the getters, e.g. "title",
 * "primaryRewards"). Step rewards are comma-separated; the counts say how many steps a track has
 * and how many are done.
 */
public class OfferItem {
	private final JSONObject json;

	public OfferItem(JSONObject json) {
		this.json = json;
	}

	public String getCampaignKey() { return json.optString("campaignKey"); }
	public int getCampaignType() { return json.optInt("campaignType"); }
	public String getTitle() { return json.optString("title"); }
	public String getThumbnailUrl() { return json.optString("thumbnailUrl"); }
	public String getUnitName() { return json.optString("unitName"); }
	public String getCurrency() { return json.optString("currency"); }
	public int getRewardAmount() { return json.optInt("rewardAmount"); }
	public boolean isCompleted() { return json.optBoolean("completed"); }
	public boolean isRestricted() { return json.optBoolean("restricted"); }
	public int getParticipantCount() { return json.optInt("participantCount"); }
	public String getParticipateAmount() { return json.optString("participateAmount"); }
	public String getParticipateCount() { return json.optString("participateCount"); }

	public int getPrimaryCount() { return json.optInt("primaryCount"); }
	public int getPrimaryCompleted() { return json.optInt("primaryCompleted"); }
	public String getPrimaryRewards() { return json.optString("primaryRewards"); }
	public boolean isPrimaryInProgress() { return json.optBoolean("primaryInProgress"); }
	public boolean isPrimaryNonPayment() { return json.optBoolean("primaryNonPayment"); }

	public int getSecondaryCount() { return json.optInt("secondaryCount"); }
	public int getSecondaryCompleted() { return json.optInt("secondaryCompleted"); }
	public String getSecondaryRewards() { return json.optString("secondaryRewards"); }
	public boolean isSecondaryInProgress() { return json.optBoolean("secondaryInProgress"); }
	public boolean isSecondaryNonPayment() { return json.optBoolean("secondaryNonPayment"); }
}
