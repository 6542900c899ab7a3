/*
 * Mediates banner and interstitial ads through Facebook Audience Network, reporting outcomes by
 * group index to listeners set beforehand. Both paths take the placement id of the item at
 * groupIndex in the nested response and add no targeting. The banner path posts a 4-second failure
 * timeout guarded by bannerActive and bannerGeneration, which the SDK callbacks, exceptions and
 * stopBannerAd clear or supersede.
 */
package com.igaworks.displayad.common.adapter;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.igaworks.displayad.common.AdDisplayTypes;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.model.AdNetworkItem;
import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.part.banner.view.BannerContainerView;

/**
 * access and maintain Facebook audience network ad classes and methods
 *
 */
class FacebookAudienceNetworkAdapter implements MediationAdapter {
	
	// Banner SuccessListener
	private MediationSuccessListener bannerListener;

	// InterstitialListener
	private MediationSuccessListener interstitialListener;

	private AdView adView;

	private boolean bannerActive = true;

	/**
	 * Counts banner starts, so a timeout reports failure only for the start that posted it.
	 */
	private int bannerGeneration;

	/**
	 * Builds and discards an SDK listener; nothing is loaded or reported.
	 */
	@Override
	public void checkValidMediation() {
		AbstractAdListener facebookListener = new AbstractAdListener() {
			@Override
			public void onAdLoaded(Ad ad) {
				super.onAdLoaded(ad);
			}
		};
	}

	public MediationSuccessListener getBannerMediationSuccessListener() {
		return bannerListener;
	}

	public MediationSuccessListener getIntersitialMediationSuccessListener() {
		return interstitialListener;
	}

	@Override
	public String getNetworkName() {
		return AdDisplayTypes.AdapterType.FACEBOOK_AD.getName();
	}

	@Override
	public void setBannerMediationSuccessListener(MediationSuccessListener listener) {
		this.bannerListener = listener;
	}

	@Override
	public void setInterstitialMediationSuccessListener(
			MediationSuccessListener listener) {
		this.interstitialListener = listener;
	}

	@Override
	public void showInterstitial(Context context, AdResponse response,
								 final int groupIndex) {
		try {
			final int index = groupIndex;
			AdNetworkItem item = response.getNestedAdResponse()
					.getAdItems().get(groupIndex);
			String unitId = item.getPlacementId();

			final InterstitialAd interstitialAd = new InterstitialAd(context, unitId);

			AbstractAdListener listener = new AbstractAdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
					super.onError(ad, error);
					// No null check here, so interstitialListener must be set before this
					// interstitial answers.
					interstitialListener.onFailure(index);
				}

				@Override
				public void onAdLoaded(Ad ad) {
					super.onAdLoaded(ad);
					// Success is reported right after show() in the load callback, not when the ad
					// is opened or dismissed.
					interstitialAd.show();
					interstitialListener.onSuccess(index);
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					super.onInterstitialDismissed(ad);
					AdManager.getInstance().getInterstitialCallback().onInterstitialClosed();
				}
			};

			interstitialAd.setAdListener(listener);

			interstitialAd.loadAd();

		} catch (Exception e) {
			interstitialListener.onFailure(groupIndex);
			ErrorLogger.logException(Thread.currentThread(), e);
		}
		
	}

	@Override
	public void startBannerAd(Context activity,
			BannerContainerView bannerContainerView, AdResponse response,
			int groupIndex) {

		try {
			bannerActive = true;
			// A timeout from an earlier start compares its own generation with this larger value
			// and stays silent.
			final int generation = ++bannerGeneration;

			final int index = groupIndex;
			final android.os.Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// After 4000 ms with no SDK answer, reports failure for the latest start and
					// nulls the listener, so a later onError or onAdLoaded from this load is
					// ignored.
					if(bannerActive && generation == bannerGeneration && bannerListener != null) {
						bannerListener.onFailure(index);
						bannerListener = null;
					}
				}
			};
			handler.postDelayed(runnable, 4000L);

			ErrorLogger.logDebug(Thread.currentThread(), "FacebookAudienceNetworkAdapter.startBannerAd()");

			AdNetworkItem item = response.getNestedAdResponse().getAdItems().get(groupIndex);
			final String unitId = item.getPlacementId();

			adView = new AdView(activity, unitId, AdSize.BANNER_HEIGHT_50);

			AbstractAdListener listener = new AbstractAdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
					super.onError(ad, error);
					// Skipped once the timeout has nulled the listener; otherwise reports failure
					// once and cancels the timeout.
					if(bannerListener != null) {
						ErrorLogger.logError(Thread.currentThread(), "failed to load in " + getNetworkName() +
								", error code : "+error.getErrorCode() + ", error message : " + error.getErrorMessage());
						bannerListener.onFailure(index);
						bannerActive = false;
						handler.removeCallbacks(runnable);
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
					super.onAdLoaded(ad);
					if(bannerListener != null) {
						bannerListener.onSuccess(index);
						bannerActive = false;
						handler.removeCallbacks(runnable);
					}
				}
			};

			adView.setAdListener(listener);

			// The AdView is put into the emptied container before loadAd is called, the reverse of
			// the Admob banner order.
			bannerContainerView.removeAllViewsInLayout();
			bannerContainerView.removeAllViews();
			
			bannerContainerView.addView(adView);

			adView.loadAd();

		} catch (Exception e) {
			// Any exception, such as an out-of-range groupIndex, clears bannerActive so the
			// timeout stays silent, and reports failure directly.
			ErrorLogger.logException(Thread.currentThread(), e);
			bannerActive = false;
			bannerListener.onFailure(groupIndex);
		}
		
	}

	@Override
	public void stopBannerAd() {
		try{
			ErrorLogger.logInfo(Thread.currentThread(), "FacebookAudienceNetworkAdapter.stopBannerAd");
			// Detaches the listener and destroys the view; clearing bannerActive keeps a pending
			// timeout from reporting a failure after the stop.
			if(adView != null) {
				adView.removeAllViews();
				adView.setAdListener(null);
				adView.destroy();
				bannerActive = false;
			}
		} catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);
		}
	}
}
