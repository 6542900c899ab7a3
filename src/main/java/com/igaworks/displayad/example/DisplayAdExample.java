/*
 * Builds its whole screen in code: a status line, a banner container and one button per ad kind.
 * Each button is tagged with a spot key, and a single click listener dispatches on that tag. Each
 * show method creates a fresh handler or controller, registers listeners that pass every callback
 * to report as a line of text, and then asks for the ad, so nothing but the banner container and
 * the reward instance outlives a click. AdManager.init and the reward setup both run in onCreate,
 * before any button can be pressed.
 */
package com.igaworks.displayad.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.igaworks.displayad.part.onespot.listener.IInterstitialEventCallbackListener;
import com.igaworks.displayad.part.onespot.listener.IOneSpotEventCallbackListener;
import com.igaworks.displayad.part.onespot.listener.IPopupEventCallbackListener;
import com.igaworks.displayad.part.onespot.video.cache.AdError2;
import com.igaworks.displayad.part.onespot.video.cache.RewardListener;
import com.igaworks.displayad.part.onespot.video.cache.ServerConfig;
import com.igaworks.displayad.part.onespot.video.cache.VideoAdListener;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The example of the display ads: a screen with a button for each kind of ad (banner, interstitial,
 * popup, one-spot: image, web or video, ending popup, native ad, reward video), each showing the ad
 * of its spot, and the banner above them. What each ad reports is noted in {@link #events} and
 * shown in the status line (tag "status"). The ad server it asks is the one
 * AdManager.SERVER_PROPERTY names (the stand-in in stubs/server, with its shipped campaigns).
 */
public class DisplayAdExample extends Activity {
	/** The spots the buttons show (each button is tagged with its spot), as the ad server knows them. */
	static final String BANNER = "banner", INTERSTITIAL = "interstitial", POPUP = "popup",
			ONE_SPOT = "onespot", ENDING = "ending", NATIVE = "native";
	/** What the ads reported, in order. */
	public final List<String> events = new ArrayList<String>();
	/**
	 * Created once in onCreate and reused by every banner request, so each new banner lands in the
	 * same container.
	 */
	private BannerContainerView bannerContainer;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any request. It loads the app key and starts the asynchronous ad id
		// lookup whose result the request queries carry.
		AdManager.getInstance().init(this);
		// The reward SDK is set up as the app starts, so that its user (the advertising id) is
		// known before the first reward video is asked for.
		ServerConfig.getInstance(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		// The tag lets the status view be found with findViewWithTag("status").
		status.setTag("status");
		root.addView(status);
		bannerContainer = new BannerContainerView(this);
		root.addView(bannerContainer);
		View.OnClickListener show = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reward video button's tag, "video", matches no spot constant and so falls
				// through to the last branch.
				String spot = (String) v.getTag();
				if (spot.equals(BANNER))
					showBanner(spot);
				else if (spot.equals(INTERSTITIAL))
					showInterstitial(spot);
				else if (spot.equals(POPUP))
					showPopup(spot);
				else if (spot.equals(ONE_SPOT))
					showOneSpot(spot);
				else if (spot.equals(ENDING))
					showEndingAd(spot);
				else if (spot.equals(NATIVE))
					loadNativeAd(spot);
				else
					showRewardVideo();
			}
		};
		// Each pair is a tag followed by a label. Buttons appear in this order, below the status
		// line and the banner.
		String[][] buttons = {{BANNER, "Banner"}, {INTERSTITIAL, "Interstitial"}, {POPUP, "Popup"}, {ONE_SPOT, "One-spot"},
				{ENDING, "Ending popup"}, {NATIVE, "Native ad"}, {"video", "Reward video"}};
		for (String[] b : buttons) {
			Button button = new Button(this);
			button.setTag(b[0]);
			button.setText(b[1]);
			button.setOnClickListener(show);
			root.addView(button);
		}
		setContentView(root);
	}

	/** Notes what an ad reported and shows it. */
	private void report(final String event) {
		// events keeps every report in order for reading later. Only the TextView update needs the
		// UI thread, so it is posted through runOnUiThread.
		events.add(event);
		// Also printed to standard output with a fixed prefix, so the reports can be picked out of
		// the log.
		System.out.println("ads example> " + event);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status.setText(event);
			}
		});
	}

	/** Requests the spot's banner and shows it through the IGAWorks network. */
	public void showBanner(String spotKey) {
		// An empty string is passed as the npi server key. The response comes back through
		// AdResponseCallback on the main thread.
		AdManager.getInstance().getEventType().requestAd(this, EventType.AdRequestType.GET_BANNER, "", spotKey, new AdResponseCallback() {
			@Override
			public void onResponse(EventType.AdRequestType requestType, String responseBody, String key, boolean timedOut) {
				// The banner always goes through the IGAW adapter, and the final 0 passed to
				// startBannerAd is the schedule index that its listener reports back.
				MediationAdapter adapter = MediationAdapterFactory.getAdapter(AdDisplayTypes.AdapterType.IGAW);
				adapter.setBannerMediationSuccessListener(new MediationSuccessListener() {
					@Override
					public void onSuccess(int index) {
						report("banner shown");
					}

					@Override
					public void onFailure(int index) {
						report("banner failed");
					}
				});
				// Parses the body and asks the adapter to show the result in bannerContainer, the
				// view built in onCreate.
				adapter.startBannerAd(DisplayAdExample.this, bannerContainer, ResponseParser.parseResponse(responseBody), 0);
			}
		});
	}

	/** Shows the spot's interstitial: its image or web page over the whole screen, until closed. */
	public void showInterstitial(String spotKey) {
		// A new handler per click. Its listener is set before loadInterstitial, so the listener is
		// in place when the first callback comes.
		OneSpotAdHandler handler = new OneSpotAdHandler();
		handler.setInterstitialListener(new IInterstitialEventCallbackListener() {
			@Override
			public void OnInterstitialReceiveSuccess() {
				report("interstitial shown");
			}
			@Override
			public void OnInterstitialReceiveFailed(DAErrorCode errorCode) {
				// The code is either the server's result code or one of the SDK's own codes listed
				// on DAErrorCode.
				report("interstitial failed " + errorCode.getErrorCode());
			}
			@Override
			public void OnInterstitialClosed() {
				report("interstitial closed");
			}
		});
		handler.loadInterstitial(this, spotKey);
	}

	/** Shows the spot's popup: its image or web page in a window over this screen, until closed. */
	public void showPopup(String spotKey) {
		OneSpotAdHandler handler = new OneSpotAdHandler();
		handler.setPopupListener(new IPopupEventCallbackListener() {
			@Override
			public void OnPopupAdReceiveSuccess() {
				report("popup shown");
			}
			@Override
			public void OnPopupAdReceiveFailed(DAErrorCode errorCode) {
				report("popup failed " + errorCode.getErrorCode());
			}
			@Override
			public void OnPopupAdClosed() {
				report("popup closed");
			}
		});
		handler.loadPopup(this, spotKey);
	}

	/** Shows the ending popup with the spot's ad; its Finish button ends this screen. */
	public void showEndingAd(String spotKey) {
		// Both listeners are registered before showEndingAd, so neither the show result nor a
		// button press is missed.
		EndingAdController controller = new EndingAdController();
		controller.setResultCallbackListener(new IEndingAdResultCallbackListener() {
			@Override
			public void OnEndingAdShowed() {
				report("ending ad shown");
			}

			@Override
			public void OnEndingAdFailedToShow() {
				report("ending ad failed");
			}
		});
		controller.setEventCallbackListener(new IEndingAdEventCallbackListener() {
			@Override
			public void OnBtnClickListener(boolean finish) {
				// finish is true for the Finish button, so the report says which button closed the
				// popup.
				report(finish ? "ending finish" : "ending cancel");
			}
		});
		controller.showEndingAd(this, spotKey);
	}

	/** Loads the spot's native ad; its network and contents are noted when it loads. */
	public IgawNativeAd loadNativeAd(String spotKey) {
		// The listener is given to the constructor, so it is in place before loadAd runs.
		IgawNativeAd nativeAd = new IgawNativeAd(this, spotKey, new IgawNativeAdListener() {
			@Override
			public void OnNativeAdRequestSucceeded(IgawNativeAd ad) {
				report("native " + ad.getAdNetworkName() + " " + ad.getNativeAdContents());
				// The impression is recorded as soon as the ad loads, although this example never
				// places the ad's contents in a view.
				ad.impressionAction();
			}

			@Override
			public void OnNativeAdRequestFailed(IgawNativeAdErrorCode errorCode) {
				report("native failed " + errorCode.getErrorCode());
			}
		});
		nativeAd.loadAd();
		// Returned so a caller can keep the ad; the click listener discards it.
		return nativeAd;
	}

	/** Shows the spot's one-spot ad: an image or web page, or a video in its own screen or card. */
	public void showOneSpot(String spotKey) {
		OneSpotAdHandler handler = new OneSpotAdHandler();
		// This listener has a fourth callback, OnVideoComplete, which the interstitial and popup
		// listeners lack, because a one-spot ad may be a video.
		handler.setOneSpotListener(new IOneSpotEventCallbackListener() {
			@Override
			public void OnOneSpotAdReceiveSuccess() {
				report("onespot shown");
			}

			@Override
			public void OnOneSpotAdReceiveFailed(DAErrorCode errorCode) {
				report("onespot failed " + errorCode.getErrorCode());
			}

			@Override
			public void OnOneSpotAdClosed() {
				report("onespot closed");
			}

			@Override
			public void OnVideoComplete() {
				report("video complete");
			}
		});
		handler.loadOneSpot(this, spotKey);
	}

	/**
	 * Loads the user's reward videos and shows the first. Once its screen closes, the rewards it
	 * earned come back from the reward server and are given (client rewards).
	 */
	public void showRewardVideo() {
		// The same instance that onCreate set up, configured again on every click before loading.
		final ServerConfig rewards = ServerConfig.getInstance(this);
		// With client rewards, the earned items come back to onGetRewardInfo below, and this app
		// gives them itself.
		rewards.setClientReward(true);
		rewards.setVideoAdListener(new VideoAdListener() {
			// shown belongs to this listener instance, so one click shows at most one video even
			// if onVideoReady fires more than once.
			private boolean shown;

			@Override
			public void onVideoReady() {
				if (!shown) {
					shown = true;
					// Showing waits for onVideoReady instead of following loadVideoAd directly, so
					// a video is shown only once it is loaded.
					rewards.showVideoAd(DisplayAdExample.this);
				}
			}

			@Override
			public void onVideoError(AdError2 error) {
				report("video error " + error.getCode());
			}
		});
		rewards.setRewardListener(new RewardListener() {
			@Override
			public void onRewardShown() {
				report("reward video shown");
			}

			@Override
			public void onRewardDismissed() {
				report("reward video closed");
			}

			@Override
			public void onRewardError(AdError2 error) {
				report("reward video error " + error.getCode());
			}
		});
		rewards.setRewardItemEventListener(new IgawRewardItemEventListener() {
			@Override
			public void onGetRewardInfo(boolean result, String message, IgawRewardItem[] rewardItems) {
				// Each item is reported and then confirmed with didGiveRewardItem, whose answer
				// arrives in onDidGiveRewardItemResult.
				for (IgawRewardItem item : rewardItems) {
					report("reward " + item.getItemName() + " x" + item.getQuantity());
					item.didGiveRewardItem();
				}
			}

			@Override
			public void onDidGiveRewardItemResult(boolean result, String message, int resultCode, String rewardKey) {
				report("reward given " + result + " " + resultCode);
			}
		});
		// Loading comes last, after every listener is set, so the ready, error and reward
		// callbacks all have a receiver.
		rewards.loadVideoAd();
	}
}
