package com.igaworks.displayad.common.adapter;

import android.content.Context;

import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.part.banner.view.BannerContainerView;

/**
 * <h2>Mediation Adapter</h2>
 *
 */
public interface MediationAdapter {

	/**
	 * check whether a valid ad from network is available
	 */
	public void checkValidMediation();

	/**
	 * get network name
	 * @return name: field of {@link com.igaworks.displayad.common.AdDisplayTypes.AdapterType}
	 */
	String getNetworkName();

	/**
	 * set banner mediation success listener
	 * @param listener
	 */
	void setBannerMediationSuccessListener(MediationSuccessListener listener);

	/**
	 * set interstitial mediation success listener
	 * @param listener
	 */
	void setInterstitialMediationSuccessListener(MediationSuccessListener listener);

	/**
	 * set interstitial ads screen
	 * @param context
	 * @param response {@link com.igaworks.displayad.common.model.AdResponse}
	 * @param groupIndex index of mediation
	 */
	void showInterstitial(Context context, AdResponse response, int groupIndex);

	/**
	 * set banner ads
	 * @param activity
	 * @param bannerContainerView {@link com.igaworks.displayad.part.banner.view.BannerContainerView}
	 * @param response {@link com.igaworks.displayad.common.model.AdResponse}
	 * @param groupIndex index of mediation
	 */
	void startBannerAd(Context activity, BannerContainerView bannerContainerView, AdResponse response, int groupIndex);

	/** stop banner ads */
	void stopBannerAd();
}
