/*
 * Mutable holder for one video campaign. Each field is set through its setter and read through its
 * getter, with no validation, conversion or defaults beyond Java's, so strings stay null, numbers
 * 0 and flags false until set. Nothing ties fields together. For example, redirectUrl and
 * autoRedirect are stored separately, and the landing page's URL can be set while autoRedirect
 * stays false.
 */
package com.igaworks.displayad.part.onespot.video.cache;

/**
 * One video campaign as the video screen and the video card show it.
 */
public class CampaignInfo {
	private boolean result;
	private int resultCode;
	/** Sent when the ad is shown. */
	private String impressionUrl;
	/**
	 * Defaults to false until setAutoRedirect(true) is called.
	 */
	private boolean autoRedirect;
	/** The video. */
	private String videoUrl;
	/** The campaign's title. */
	private String campaignName;
	/** The text under the title. */
	private String campaignDescription;
	/** The campaign's key, which also signs its reward request. */
	private String campaignKey;
	/** The app's icon. */
	private String iconImageUrl;
	/** The picture shown when the video ends. */
	private String landscapeImageUrl;
	/** The landing page. */
	private String redirectUrl;
	/** The action button's own text, or null. */
	private String clickAction;
	/** The app's download count, as text. */
	private String numberOfDownloads;
	/** The app's rating, 0 to 5. */
	private double averageRating;
	/** 1 an app to install, 2 a page to visit. */
	private int adType;
	/** The key of the user's reward request; none for an ad without a reward. */
	private String auth;
	/** The reward's name. */
	private String rewardName;
	/** Called when the campaign is shown. */
	private String rewardUrl;

	/** Whether the ad server found an ad. */
	public void setResult(boolean result) {
		this.result = result;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getImpressionUrl() {
		return impressionUrl;
	}

	public void setImpressionUrls(String impressionUrl) {
		// Stores the single String as given, and getImpressionUrl returns it unchanged.
		this.impressionUrl = impressionUrl;
	}

	/** Whether the landing page opens by itself once the reward is given. */
	public boolean isAutoRedirect() {
		return autoRedirect;
	}

	public void setAutoRedirect(boolean autoRedirect) {
		this.autoRedirect = autoRedirect;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public String getCampaignDescription() {
		return campaignDescription;
	}

	public void setCampaignDescription(String campaignDescription) {
		this.campaignDescription = campaignDescription;
	}

	public String getCampaignKey() {
		return campaignKey;
	}

	public void setCampaignKey(String campaignKey) {
		this.campaignKey = campaignKey;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public String getLandscapeImageUrl() {
		return landscapeImageUrl;
	}

	public void setLandscapeImageUrl(String landscapeImageUrl) {
		this.landscapeImageUrl = landscapeImageUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getClickAction() {
		return clickAction;
	}

	public void setClickAction(String clickAction) {
		this.clickAction = clickAction;
	}

	public String getNumberOfDownloads() {
		return numberOfDownloads;
	}

	public void setNumberOfDownloads(String numberOfDownloads) {
		// Kept as text, so whatever the server sent, such as 10000, is shown as it is, with no
		// number parsing.
		this.numberOfDownloads = numberOfDownloads;
	}

	public double getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(double averageRating) {
		// Not clamped: a value outside 0 to 5 is kept as given, so the caller has to keep the
		// range.
		this.averageRating = averageRating;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		// Any int is accepted; a value other than 1 or 2 is stored unchanged, and a reader has to
		// handle it.
		this.adType = adType;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		// null is stored as given, which is how an ad without a reward is represented.
		this.auth = auth;
	}

	public String getRewardName() {
		return rewardName;
	}

	public void setRewardName(String rewardName) {
		this.rewardName = rewardName;
	}

	public String getRewardUrl() {
		return rewardUrl;
	}

	public void setRewardUrl(String rewardUrl) {
		this.rewardUrl = rewardUrl;
	}
}
