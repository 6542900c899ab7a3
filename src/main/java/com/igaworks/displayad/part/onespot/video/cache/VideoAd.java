/*
 * Maps the video list's field names onto CampaignInfo: each setter passes its value unchanged to
 * the matching CampaignInfo setter, so a parser can fill the object by the list's names while
 * other code reads the usual campaign fields.
 */
package com.igaworks.displayad.part.onespot.video.cache;

/**
 * A campaign of the reward server's video list (VideoResponseParser), under the names of its
 * fields there.
 */
public class VideoAd extends CampaignInfo {

	public void setName(String name) {
		setCampaignName(name);
	}

	public void setDesc(String description) {
		setCampaignDescription(description);
	}

	public void setKey(String key) {
		setCampaignKey(key);
	}

	/** The URL the server is called at when the video is shown. */
	public void setVideoImpression(String url) {
		setRewardUrl(url);
	}

	/** The name of the campaign's first reward item. */
	public void setItemName(String name) {
		setRewardName(name);
	}
}
