/*
 * Shows ads served by the igaworks ad system itself: the interstitial path copies the first AdItem
 * of the response into an AdData and shows it in a fullscreen InterstitialDialog, and the banner
 * path renders the first AdItem in a BannerAdView placed in the container. Outcomes go by group
 * index to listeners set beforehand. The banner path posts a 4-second failure timeout guarded only
 * by bannerActive and a non-null listener, and stopBannerAd tears down the view and drops the
 * banner listener.
 */
package com.igaworks.displayad.common.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.igaworks.displayad.common.AdDisplayTypes;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.model.AdItem;
import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.common.util.ActivityUtils;
import com.igaworks.displayad.common.util.CollectionUtil;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.common.util.ResponseValidator;
import com.igaworks.displayad.common.util.StringUtil2;
import com.igaworks.displayad.part.banner.view.BannerAdView;
import com.igaworks.displayad.part.banner.view.BannerContainerView;
import com.igaworks.displayad.part.onespot.model.AdData;
import com.igaworks.displayad.part.onespot.interstitial.InterstitialDialog;
import com.igaworks.util.RecycleUtils;

/**
 * <h2>igaworks Ad Adapter<h2>
 * <h3>mediation adapter for igaworks adsystem</h3>
 *
 */
public class IgaworksAdapter implements MediationAdapter {

	// Banner SuccessListener
	private MediationSuccessListener bannerListener;

	//InterstitialSuccessListener
	private MediationSuccessListener interstitialListener;

	private BannerAdView bannerView;

	private boolean bannerActive = true;

	/**
	 * Nothing to check for this network; the method is empty.
	 */
	@Override
	public void checkValidMediation() {

	}

	public MediationSuccessListener getBannerMediationSuccessListener() {
		return bannerListener;
	}

	public MediationSuccessListener getIntersitialMediationSuccessListener() {
		return interstitialListener;
	}

	@Override
	public String getNetworkName() {
		return AdDisplayTypes.AdapterType.IGAW.getName();
	}

	@Override
	public void setBannerMediationSuccessListener(final MediationSuccessListener listener) {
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

		final int index = groupIndex;
		try {
			if (!ResponseValidator.hasAdItems(response)) {
				interstitialListener.onFailure(index);
				return;
			}

			// Only the first item is used; its web flag picks the web or the image interstitial
			// type.
			AdItem item = response.getAdItems().get(0);

			AdData data = new AdData();

			// setting sdk data model
			if (item.isWebAd()) {
				data.setAdType(AdDisplayTypes.AdType.WEB_INTERSTITIAL);
			} else {
				data.setAdType(AdDisplayTypes.AdType.IMAGE_INTERSTITIAL);
			}

			data.setWebAd(item.isWebAd());
			data.setHtml(item.getHtml());
			data.setClickUrl(item.getClickUrl());
			data.setImpressionUrl(item.getImpressionUrl());

			// The first image supplies the image URL, and the title is set only for a non-empty
			// campaign name.
			if (CollectionUtil.isNotEmpty(item.getImages())) {
				data.setImageUrl(item.getImages().get(0).getImageUrl());
			}

			if (StringUtil2.isNotEmpty(item.getCampaignName())) {
				data.setTitle(item.getCampaignName());
			}

			data.setDescription(item.getDescription());

			data.setTemplate(item.getTemplateType());

			InterstitialDialog dialog = new InterstitialDialog(context,
					android.R.style.Theme_Black_NoTitleBar_Fullscreen, data);

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					AdManager.getInstance().getInterstitialCallback().onInterstitialClosed();
				}
			});

			// If the context is null, its activity is finishing or the dialog is already showing,
			// the dialog is not shown and neither onSuccess nor onFailure is called.
			boolean isValidContext = (context != null
					&& !ActivityUtils.getActivity(context).isFinishing()
					&& dialog != null && !dialog.isShowing());

			if (isValidContext) {
				dialog.show();
				interstitialListener.onSuccess(index);
			}
		} catch (Exception e) {
			interstitialListener.onFailure(index);
			ErrorLogger.logException(Thread.currentThread(), e);
		}
	}

	@Override
	public void startBannerAd(Context activity,
							  BannerContainerView bannerContainerView, AdResponse response,
							  int groupIndex) {
		try {
			bannerActive = true;

			final int index = groupIndex;
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Reports failure once and drops the listener if bannerActive is still true
					// 4000 ms later; unlike the other adapters there is no generation check.
					if(bannerActive && bannerListener != null) {
						bannerListener.onFailure(index);
						bannerListener = null;
					}
				}
			};
			handler.postDelayed(runnable, 4000L);

			ErrorLogger.logDebug(Thread.currentThread(), "IgaworksAdapter.startBannerAd()");

			bannerView = new BannerAdView(activity);

			//AdItem Null Check
			if(response.getAdItems() == null || response.getAdItems().size() <= 0) {
				bannerListener.onFailure(index);
				bannerActive = false;
				return;
			}

			bannerContainerView.removeAllViews();
			bannerContainerView.removeAllViewsInLayout();

			if (bannerView != null) {
				bannerContainerView.addView(bannerView);

				// showBanner returns its result synchronously, so the outcome is reported and the
				// timeout cancelled before this method returns.
				boolean result = bannerView.showBanner(activity, response.getAdItems().get(0));

				if (result) {
					if(bannerListener != null) {
						bannerListener.onSuccess(index);
						bannerActive = false;
						handler.removeCallbacks(runnable);
					}
				} else {
					if(bannerListener != null) {
						bannerListener.onFailure(index);
						bannerActive = false;
						handler.removeCallbacks(runnable);
					}
				}

			} else {
				if(bannerListener != null) {
					bannerListener.onFailure(index);
					bannerActive = false;
					handler.removeCallbacks(runnable);
				}
			}

		} catch (Exception e) {
			// Exceptions are only logged; if the timeout was already posted and bannerActive is
			// still true, it reports the failure 4000 ms later.
			ErrorLogger.logException(Thread.currentThread(), e);
		}

	}

	@Override
	public void stopBannerAd() {
		try{
			ErrorLogger.logDebug(Thread.currentThread(), "IgaworksAdapter.stopBannerAd");
			// Also nulls bannerListener, so a later start reports nothing through the null-checked
			// paths until setBannerMediationSuccessListener is called again.
			if(bannerView != null){
				bannerView.destroyWebView();
				bannerView.removeAllViews();
				RecycleUtils.recursiveRecycle(bannerView);
				bannerListener = null;
				bannerActive = false;
				bannerView = null;
			}
		} catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);
		}
	}
}
