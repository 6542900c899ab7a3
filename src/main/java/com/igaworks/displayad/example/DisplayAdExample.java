package com.igaworks.displayad.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.igaworks.displayad.DAErrorCode;
import com.igaworks.displayad.common.AdDisplayTypes;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.adapter.MediationAdapter;
import com.igaworks.displayad.common.adapter.MediationAdapterFactory;
import com.igaworks.displayad.common.adapter.MediationSuccessListener;
import com.igaworks.displayad.common.campaign.AdResponseCallback;
import com.igaworks.displayad.common.campaign.EventType;
import com.igaworks.displayad.common.campaign.ResponseParser;
import com.igaworks.displayad.nativead.IgawNativeAd;
import com.igaworks.displayad.nativead.IgawNativeAdErrorCode;
import com.igaworks.displayad.nativead.IgawNativeAdListener;
import com.igaworks.displayad.part.banner.view.BannerContainerView;
import com.igaworks.displayad.part.ending.EndingAdController;
import com.igaworks.displayad.part.ending.listener.IEndingAdEventCallbackListener;
import com.igaworks.displayad.part.ending.listener.IEndingAdResultCallbackListener;
import com.igaworks.displayad.part.onespot.OneSpotAdHandler;
import com.igaworks.displayad.part.onespot.listener.IOneSpotEventCallbackListener;
import com.igaworks.displayad.part.onespot.video.cache.AdError2;
import com.igaworks.displayad.part.onespot.video.cache.RewardListener;
import com.igaworks.displayad.part.onespot.video.cache.ServerConfig;
import com.igaworks.displayad.part.onespot.video.cache.VideoAdListener;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The example of the display ads: a screen with a banner at its top that shows the ads of the spots
 * it is asked for (one-spot ads too: image, web or video) and the reward videos, and notes what
 * each ad reports in {@link #events}. The ad server it asks is the
 * one AdManager.SERVER_PROPERTY names (the stand-in in stubs/server, given campaign data by
 * DisplayAdExampleTest, which runs it).
 */
public class DisplayAdExample extends Activity {
	/** What the ads reported, in order. */
	public final List<String> events = new ArrayList<String>();
	private BannerContainerView bannerContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdManager.getInstance().init(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		bannerContainer = new BannerContainerView(this);
		root.addView(bannerContainer);
		setContentView(root);
	}

	/** Requests the spot's banner and shows it through the IGAWorks network. */
	public void showBanner(String spotKey) {
		AdManager.getInstance().getEventType().requestAd(this, EventType.AdRequestType.GET_BANNER, "", spotKey, new AdResponseCallback() {
			@Override
			public void onResponse(EventType.AdRequestType requestType, String responseBody, String key, boolean timedOut) {
				MediationAdapter adapter = MediationAdapterFactory.getAdapter(AdDisplayTypes.AdapterType.IGAW);
				adapter.setBannerMediationSuccessListener(new MediationSuccessListener() {
					@Override
					public void onSuccess(int index) {
						events.add("banner shown");
					}

					@Override
					public void onFailure(int index) {
						events.add("banner failed");
					}
				});
				adapter.startBannerAd(DisplayAdExample.this, bannerContainer, ResponseParser.parseResponse(responseBody), 0);
			}
		});
	}

	/** Shows the ending popup with the spot's ad; its Finish button ends this screen. */
	public void showEndingAd(String spotKey) {
		EndingAdController controller = new EndingAdController();
		controller.setResultCallbackListener(new IEndingAdResultCallbackListener() {
			@Override
			public void OnEndingAdShowed() {
				events.add("ending ad shown");
			}

			@Override
			public void OnEndingAdFailedToShow() {
				events.add("ending ad failed");
			}
		});
		controller.setEventCallbackListener(new IEndingAdEventCallbackListener() {
			@Override
			public void OnBtnClickListener(boolean finish) {
				events.add(finish ? "ending finish" : "ending cancel");
			}
		});
		controller.showEndingAd(this, spotKey);
	}

	/** Loads the spot's native ad; its network and contents are noted when it loads. */
	public IgawNativeAd loadNativeAd(String spotKey) {
		IgawNativeAd nativeAd = new IgawNativeAd(this, spotKey, new IgawNativeAdListener() {
			@Override
			public void OnNativeAdRequestSucceeded(IgawNativeAd ad) {
				events.add("native " + ad.getAdNetworkName() + " " + ad.getNativeAdContents());
				ad.impressionAction();
			}

			@Override
			public void OnNativeAdRequestFailed(IgawNativeAdErrorCode errorCode) {
				events.add("native failed " + errorCode.getErrorCode());
			}
		});
		nativeAd.loadAd();
		return nativeAd;
	}

	/** Shows the spot's one-spot ad: an image or web page, or a video in its own screen or card. */
	public void showOneSpot(String spotKey) {
		OneSpotAdHandler handler = new OneSpotAdHandler();
		handler.setOneSpotListener(new IOneSpotEventCallbackListener() {
			@Override
			public void OnOneSpotAdReceiveSuccess() {
				events.add("onespot shown");
			}

			@Override
			public void OnOneSpotAdReceiveFailed(DAErrorCode errorCode) {
				events.add("onespot failed " + errorCode.getErrorCode());
			}

			@Override
			public void OnOneSpotAdClosed() {
				events.add("onespot closed");
			}

			@Override
			public void OnVideoComplete() {
				events.add("video complete");
			}
		});
		handler.loadOneSpot(this, spotKey);
	}

	/**
	 * Loads the user's reward videos and shows the first. Once its screen closes, the rewards it
	 * earned come back from the reward server and are given (client rewards).
	 */
	public void showRewardVideo() {
		final ServerConfig rewards = ServerConfig.getInstance(this);
		rewards.setClientReward(true);
		rewards.setVideoAdListener(new VideoAdListener() {
			private boolean shown;

			@Override
			public void onVideoReady() {
				if (!shown) {
					shown = true;
					rewards.showVideoAd(DisplayAdExample.this);
				}
			}

			@Override
			public void onVideoError(AdError2 error) {
				events.add("video error " + error.getCode());
			}
		});
		rewards.setRewardListener(new RewardListener() {
			@Override
			public void onRewardShown() {
				events.add("reward video shown");
			}

			@Override
			public void onRewardDismissed() {
				events.add("reward video closed");
			}

			@Override
			public void onRewardError(AdError2 error) {
				events.add("reward video error " + error.getCode());
			}
		});
		rewards.setRewardItemEventListener(new IgawRewardItemEventListener() {
			@Override
			public void onGetRewardInfo(boolean result, String message, IgawRewardItem[] rewardItems) {
				for (IgawRewardItem item : rewardItems) {
					events.add("reward " + item.getItemName() + " x" + item.getQuantity());
					item.didGiveRewardItem();
				}
			}

			@Override
			public void onDidGiveRewardItemResult(boolean result, String message, int resultCode, String rewardKey) {
				events.add("reward given " + result + " " + resultCode);
			}
		});
		rewards.loadVideoAd();
	}
}
