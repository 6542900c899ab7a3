/*
 * Mutable holder that is filled through setters and read through getters. Every field starts as
 * null, false or 0 until it is set, and no setter checks or converts its value.
 */
package com.igaworks.displayad.part.onespot.model;

import com.igaworks.displayad.common.AdDisplayTypes;

/**
 * What an interstitial or popup dialog shows: the ad's type, its image or web content (html),
 * and the campaign it comes from.
 */
public class AdData {
	/**
	 * Null until setAdType is called.
	 */
	private AdDisplayTypes.AdType adType;
	/**
	 * Marks the ad as web content (html) rather than an image. The setters never clear the other
	 * field, so both imageUrl and html can hold values at once.
	 */
	private boolean webAd;
	private String imageUrl;
	private String html;
	/**
	 * Both URLs are stored exactly as given, with no check that they are well-formed or non-empty.
	 */
	private String clickUrl;
	private String impressionUrl;
	private String title;
	private String description;
	private int template;
	private String campaignKey;
	private String campaignName;

	public AdDisplayTypes.AdType getAdType() {
		return adType;
	}

	public void setAdType(AdDisplayTypes.AdType adType) {
		this.adType = adType;
	}

	public boolean isWebAd() {
		return webAd;
	}

	public void setWebAd(boolean webAd) {
		this.webAd = webAd;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	/** @return the URL an impression of the ad is sent to */
	public String getImpressionUrl() {
		return impressionUrl;
	}

	public void setImpressionUrl(String impressionUrl) {
		this.impressionUrl = impressionUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public void setCampaignKey(String campaignKey) {
		this.campaignKey = campaignKey;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}
}
