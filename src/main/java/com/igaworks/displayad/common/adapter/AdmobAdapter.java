/*
 * Mediates banner and interstitial ads through the Google Mobile Ads SDK, reporting each outcome
 * by group index to listeners set beforehand through the two setters. Both show paths read the
 * placement id of the item at groupIndex in the nested response, build an AdRequest with gender
 * from getGender and, when known, location from AdManager, then load it. The banner path also
 * posts a 4-second failure timeout; bannerActive and bannerGeneration are the state shared between
 * that timeout, the SDK callbacks and stopBannerAd.
 */
package com.igaworks.displayad.common.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.igaworks.displayad.common.AdDisplayTypes;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.model.AdNetworkItem;
import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.part.banner.view.BannerContainerView;

/**
 * <h2>Admob Adapter</h2>
 */
public class AdmobAdapter implements MediationAdapter {

	// Banner SuccessListener
	private MediationSuccessListener bannerListener;

	// AdView
	private AdView adView;

	// AdRequest
	private AdRequest adRequest;

	// InterstitialListener
	private MediationSuccessListener interstitialListener;

	/**
	 * True while a banner start waits for its first SDK answer; a result, an exception or
	 * stopBannerAd clears it so the pending timeout stays silent.
	 */
	private boolean bannerActive = true;

	/**
	 * Counts banner starts, so a timeout reports failure only for the start that posted it.
	 */
	private int bannerGeneration;

	/**
	 * Builds and discards an SDK listener; nothing is loaded or reported, so the call only
	 * references the AdListener class.
	 */
	@Override
	public void checkValidMediation() {
		new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		};
	}

	public MediationSuccessListener getBannerMediationSuccessListener() {
		return bannerListener;
	}

	/**
	 * Maps the stored user gender to a request code: null or empty gives 0, a match for
	 * Gender.MAIL gives 1, Gender.FEMAIL gives 2, and any other string stays 0.
	 */
	public int getGender(Context context) {
		final int GENDER_FEMALE = 2;
		final int GENDER_MALE = 1;
		final int GENDER_UNKNOWN = 0;

		String gender = AdManager.getInstance().getUserGender(context);

		int requestGender = GENDER_UNKNOWN;

		if (gender == null || gender.length() == 0) {
			requestGender = GENDER_UNKNOWN;

		} else {
			if (gender.equals(AdDisplayTypes.Gender.MAIL)) {

				requestGender = GENDER_MALE;

			} else if (gender.equals(AdDisplayTypes.Gender.FEMAIL)) {

				requestGender = GENDER_FEMALE;
			}
		}

		return requestGender;
	}

	public MediationSuccessListener getIntersitialMediationSuccessListener() {
		return interstitialListener;
	}

	@Override
	public String getNetworkName() {
		return AdDisplayTypes.AdapterType.ADMOB.getName();
	}

	@Override
	public void setBannerMediationSuccessListener(
			MediationSuccessListener listener) {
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
					.getAdItems().get(index);
			String unitId = item.getPlacementId();

			final InterstitialAd interstitialAd = new InterstitialAd(context);

			interstitialAd.setAdUnitId(unitId);

			double lat = AdManager.getInstance().getLatitude();
			double lon = AdManager.getInstance().getLongitude();

			// If either coordinate equals -1000 the request carries gender only; otherwise both
			// coordinates go into a Location.
			if (lat == -1000 || lon == -1000) {
				adRequest = new AdRequest.Builder().setGender(getGender(context)).build();

			} else {
				Location loc = new Location("network");
				loc.setLatitude(lat);
				loc.setLongitude(lon);

				adRequest = new AdRequest.Builder().setGender(getGender(context)).setLocation(loc).build();
			}

			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					AdManager.getInstance().getInterstitialCallback().onInterstitialClosed();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					interstitialListener.onFailure(index);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The ad is shown as soon as it loads, but success is reported later, in
					// onAdOpened, so a loaded ad that never opens reports nothing.
					interstitialAd.show();
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
					interstitialListener.onSuccess(index);
				}

			});

			interstitialAd.loadAd(adRequest);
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
			// Each start takes a new generation number, so a timeout posted by an earlier start
			// sees a larger bannerGeneration and does nothing.
			final int generation = ++bannerGeneration;

			final int index = groupIndex;
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Runs 4000 ms after the start and reports failure only if no answer came,
					// this start is still the latest and a listener is set; nulling the listener
					// then makes any late onAdLoaded or onAdFailedToLoad from this load report
					// nothing.
					if(bannerActive && generation == bannerGeneration && bannerListener != null) {
						bannerListener.onFailure(index);
						bannerListener = null;
					}
				}
			};
			handler.postDelayed(runnable, 4000L);

			ErrorLogger.logDebug(Thread.currentThread(), "AdmobAdapter.startBannerAd()");

			AdNetworkItem item = response.getNestedAdResponse().getAdItems().get(index);
			String unitId = item.getPlacementId();

			adView = new AdView(activity);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(unitId);

			double lat = AdManager.getInstance().getLatitude();
			double lon = AdManager.getInstance().getLongitude();

			if (lat == -1000 || lon == -1000) {
				adRequest = new AdRequest.Builder().setGender(getGender(activity)).build();

			} else {
				Location loc = new Location("network");
				loc.setLatitude(lat);
				loc.setLongitude(lon);

				adRequest = new AdRequest.Builder().setGender(getGender(activity)).setLocation(loc).build();
			}

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					// Skipped once the timeout has nulled the listener; otherwise clears
					// bannerActive and cancels the timeout so the failure is reported once.
					if(bannerListener != null) {
						ErrorLogger.logError(Thread.currentThread(), "failed to load in " + getNetworkName() + ", error code : "+errorCode);
						bannerActive = false;
						bannerListener.onFailure(index);
						handler.removeCallbacks(runnable);
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if(bannerListener != null) {
						bannerActive = false;
						bannerListener.onSuccess(index);
						handler.removeCallbacks(runnable);
					}
				}
			});

			adView.loadAd(adRequest);

			bannerContainerView.removeAllViewsInLayout();
			bannerContainerView.removeAllViews();
			bannerContainerView.addView(adView);
		} catch (Exception e) {
			bannerActive = false;
			bannerListener.onFailure(groupIndex);
			ErrorLogger.logException(Thread.currentThread(), e);
		}

	}

	@Override
	public void stopBannerAd() {

		try{
			ErrorLogger.logInfo(Thread.currentThread(), "AdmobAdapter.stopBannerAd");

			// Detaches the listener and destroys the view; clearing bannerActive keeps a pending
			// timeout from reporting after the stop, while bannerListener and the adView reference
			// are kept.
			if(adView != null)
			{
				adView.removeAllViews();
				adView.setAdListener(null);
				adView.destroy();
				bannerActive = false;
			}
		}catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);
		}
	}
}
