/*
 * Wraps server JSON objects in read-only accessors. AdItem reads one card's fields and builds a
 * new PageContent around its nested object on each call.
 */
package com.igaworks.adpopcorn.pluslock.model;

import org.json.JSONObject;

/**
 * One lock-screen card, read from the server's JSON. The lock type picks the action: 0 and 1 a
 * web page, 2 a sign-up, 6, 7 and 12 an install, 16 a video. The unlock reward is paid for
 * sliding to unlock, the click reward for taking the action.
 */
public class AdItem {
	/**
	 * Every getter reads straight from this object, so nothing is parsed until it is asked for.
	 */
	private final JSONObject json;

	public AdItem(JSONObject json) {
		this.json = json;
	}

	/**
	 * The opt getters never throw. A missing key gives an empty string for text and 0 for numbers,
	 * so a card with no LockType reads as lock type 0.
	 */
	public String getCampaignKey() { return json.optString("CampaignKey"); }
	public String getTitle() { return json.optString("Title"); }
	public String getDescription() { return json.optString("Description"); }
	public int getLockType() { return json.optInt("LockType"); }
	public String getLandingUrl() { return json.optString("LandingUrl"); }
	public long getUnlockReward() { return json.optLong("UnlockReward"); }
	public long getClickReward() { return json.optLong("ClickReward"); }
	public String getRewardUnit() { return json.optString("RewardUnit"); }

	/** The landing content of a video card; null for the other cards. */
	public PageContent getPageContent() {
		// A missing or non-object PageContent gives null; otherwise a fresh wrapper is made on
		// each call.
		JSONObject page = json.optJSONObject("PageContent");
		return page == null ? null : new PageContent(page);
	}

	public static class PageContent {
		private final JSONObject json;

		PageContent(JSONObject json) {
			this.json = json;
		}

		public String getMediaKey() { return json.optString("MediaKey"); }
		public String getMediaUrl() { return json.optString("MediaUrl"); }
		/** 1 when the action after the video installs an app, else it opens the landing page. */
		public int getDownloadType() { return json.optInt("DownloadType"); }
	}
}
