/*
 * A mutable bean for one campaign, filled field by field through its setters. It carries what a
 * display needs: the image list, the HTML or video source, the tracking and click URLs, and the
 * extra texts of richer formats. Several fields, such as adFormat, adNetworkName, viewType and
 * templateData, have setters only, so nothing here reads them back.
 */
package com.igaworks.displayad.common.model;

import java.util.ArrayList;

/**
 * One campaign of the ad server's response (CampaignList entry).
 */
public class AdItem {
	/**
	 * Numeric fields stay 0 and object fields stay null until a setter runs, so readers must treat
	 * null as absent.
	 */
	private int adFormat;
	private String adNetworkName;
	private ArrayList<AdImage> images;
	private String impressionUrl;
	private boolean webAd;
	private String campaignKey;
	private String campaignName;
	private String clickUrl;
	private String videoUrl;
	private int viewType;
	private String html;
	/**
	 * The raw campaign type code. AdDisplayTypes.ServerAdType.fromValue turns it into a type and
	 * returns null for any code outside 1 to 6.
	 */
	private int adTypeCode;
	private String description;
	private String landscapeImageUrl;
	/**
	 * The rating and the download count are kept as the server's text, not parsed into numbers.
	 */
	private String averageRating;
	private String numberOfDownloads;
	private String iconImageUrl;
	private int templateType;
	private String templateData;
	private String clickAction;

	public void setAdFormat(int adFormat) {
		this.adFormat = adFormat;
	}

	public void setAdNetworkName(String adNetworkName) {
		this.adNetworkName = adNetworkName;
	}

	/**
	 * Returns the list itself, not a copy, so a caller's changes are seen by every other holder of
	 * this item.
	 */
	public ArrayList<AdImage> getImages() {
		return images;
	}

	public void setImages(ArrayList<AdImage> images) {
		this.images = images;
	}

	public String getImpressionUrl() {
		return impressionUrl;
	}

	public void setImpressionUrl(String impressionUrl) {
		this.impressionUrl = impressionUrl;
	}

	public boolean isWebAd() {
		return webAd;
	}

	public void setWebAd(boolean webAd) {
		this.webAd = webAd;
	}

	public String getCampaignKey() {
		return campaignKey;
	}

	public void setCampaignKey(String campaignKey) {
		this.campaignKey = campaignKey;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public int getAdTypeCode() {
		return adTypeCode;
	}

	public void setAdTypeCode(int adTypeCode) {
		this.adTypeCode = adTypeCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLandscapeImageUrl() {
		return landscapeImageUrl;
	}

	public void setLandscapeImageUrl(String landscapeImageUrl) {
		this.landscapeImageUrl = landscapeImageUrl;
	}

	public String getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(String averageRating) {
		this.averageRating = averageRating;
	}

	public String getNumberOfDownloads() {
		return numberOfDownloads;
	}

	public void setNumberOfDownloads(String numberOfDownloads) {
		this.numberOfDownloads = numberOfDownloads;
	}

	public String getIconImageUrl() {
		return iconImageUrl;
	}

	public void setIconImageUrl(String iconImageUrl) {
		this.iconImageUrl = iconImageUrl;
	}

	public int getTemplateType() {
		return templateType;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public void setTemplateData(String templateData) {
		this.templateData = templateData;
	}

	/** The text of a video ad's action button (ClickAction), or null. */
	public String getClickAction() {
		return clickAction;
	}

	public void setClickAction(String clickAction) {
		this.clickAction = clickAction;
	}
}
