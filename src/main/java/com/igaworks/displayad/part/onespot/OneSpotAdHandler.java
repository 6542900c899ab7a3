/*
 * Requests three kinds of ad from the shared AdManager and shows what comes back: interstitial,
 * popup and one-spot. Each load method passes a request type and placement ID to requestAd. Its
 * response callback parses the raw text and works out a display type with resolveAdType. It then
 * shows a full-screen or translucent InterstitialDialog, hands the ad to mediation adapters, or
 * opens a video dialog or activity. Outcomes go to whichever of the three listener fields is set
 * when the event fires, and a null listener drops its events.
 */
package com.igaworks.displayad.part.onespot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.view.WindowManager;

import com.igaworks.displayad.DAErrorCode;
import com.igaworks.displayad.common.AdDisplayTypes;
import com.igaworks.displayad.common.AdDisplayTypes.AdType;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.adapter.MediationAdapter;
import com.igaworks.displayad.common.adapter.MediationAdapterFactory;
import com.igaworks.displayad.common.adapter.MediationSuccessListener;
import com.igaworks.displayad.common.model.AdItem;
import com.igaworks.displayad.common.model.AdResponse;
import com.igaworks.displayad.common.campaign.AdResponseCallback;
import com.igaworks.displayad.common.campaign.EventType;
import com.igaworks.displayad.common.campaign.ResponseParser;
import com.igaworks.displayad.common.util.ActivityUtils;
import com.igaworks.displayad.common.util.CollectionUtil;
import com.igaworks.displayad.common.util.DeviceUtil;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.common.util.ResponseValidator;
import com.igaworks.displayad.common.util.StringUtil2;
import com.igaworks.displayad.part.onespot.interstitial.InterstitialDialog;
import com.igaworks.displayad.part.onespot.listener.IInterstitialEventCallbackListener;
import com.igaworks.displayad.part.onespot.listener.IOneSpotEventCallbackListener;
import com.igaworks.displayad.part.onespot.listener.IPopupEventCallbackListener;
import com.igaworks.displayad.part.onespot.video.ApVideoAdActivity;
import com.igaworks.displayad.part.onespot.video.VideoCampaignDialog;
import com.igaworks.displayad.part.onespot.video.cache.CampaignInfo;
import com.igaworks.displayad.part.onespot.video.cache.ScreenMetrics;
import com.igaworks.displayad.part.onespot.video.cache.MessageDialog;
import com.igaworks.displayad.part.onespot.video.cache.UiStrings;
import com.igaworks.displayad.part.onespot.model.AdData;

/**
 * Holds one listener per ad kind and can serve several loads; every notification reads the
 * listener field when it fires, not when the load started.
 */
public class OneSpotAdHandler {	
	
	/**
	 * Each field may stay null, in which case the matching notify methods do nothing.
	 */
	private IInterstitialEventCallbackListener interstitialListener;	
	private IOneSpotEventCallbackListener oneSpotListener;
	private IPopupEventCallbackListener popupListener;
	
	/**
	 * Success is reported only once a dialog is on screen or a mediation adapter reports success.
	 * Failure codes are the server's result code, 5002 when every mediation network failed, or 200
	 * when the callback throws.
	 */
	public void loadInterstitial(final Context context,
			String placementID) {
		try {
			AdManager.getInstance().getEventType().requestAd(context,
					EventType.AdRequestType.GET_INTERSTITIAL, "",
					placementID, new AdResponseCallback() {
						@Override
						public void onResponse(
								EventType.AdRequestType requestType,
								String rawResponse, String spotKey,
								boolean timedOut) {
							try {

								AdResponse response = ResponseParser
										.parseResponse(rawResponse);
								// Used only on the single-item path; for GET_INTERSTITIAL it is
								// WEB_INTERSTITIAL or IMAGE_INTERSTITIAL by the item's isWebAd
								// flag, or null when there are no items.
								AdDisplayTypes.AdType adType = resolveAdType(
										response, requestType);

								// A nested response is a mediation list: unavailable entries are
								// removed first, then networks are tried in list order from index
								// 0, each adapter chosen by that item's getAdType.
								if (ResponseValidator.hasNestedAdItems(response)) {
									ResponseValidator.removeUnavailableAds(response);
									MediationAdapter adapter = MediationAdapterFactory
											.getAdapter(
													AdDisplayTypes.AdapterType.fromValue(response
															.getNestedAdResponse().getAdItems().get(0)
															.getAdType()));
									// onFailure treats ruleId as the index of the item that just
									// failed and moves on to ruleId + 1.
									MediationSuccessListener listener = new MediationSuccessListener() {

										@Override
										public void onSuccess(int ruleId) {
											notifyInterstitialSuccess();
										}

										@Override
										public void onFailure(int ruleId) {
											// Try the next network in the mediation list
											if (ruleId < response.getNestedAdResponse()
													.getAdItems().size() - 1) {
												// Example with three items: a failure at 0 tries 1,
												// a failure at 1 tries 2, and at 2 the test 2 < 2 is
												// false, so the else branch reports 5002.
												MediationAdapter adapter = MediationAdapterFactory
														.getAdapter(AdDisplayTypes.AdapterType
																.fromValue(response.getNestedAdResponse()
																		.getAdItems()
																		.get(ruleId + 1)
																		.getAdType()));
												// Passing this keeps the same chain going, so the
												// next adapter's success or failure comes back to
												// this listener.
												adapter.setInterstitialMediationSuccessListener(this);
												adapter.showInterstitial(
														context, response,
														ruleId + 1);
											} else {
												notifyInterstitialFailed(5002);
											}
										}
									};
									adapter.setInterstitialMediationSuccessListener(listener);
									// Registered on the AdManager singleton before the first
									// adapter is shown, so the close callback is already in place;
									// it forwards to notifyInterstitialClosed.
									AdManager.getInstance().setInterstitialCallback(new AdManager.InterstitialCallback() {
										@Override
										public void onInterstitialClosed() {
											notifyInterstitialClosed();
										}
									});
									adapter.showInterstitial(context, response,
											0);

								} else if (ResponseValidator.hasAdItems(response)) {
									// Only the first item is used; any further items are ignored.
									AdItem adItem = response.getAdItems()
											.get(0);

									final InterstitialDialog interstitialDialog = createPopupDialog(
											context, adType, adItem);
									// Any dismissal of the dialog, by the user or by code, reports
									// a close to the interstitial listener.
									OnDismissListener onDismissListener = new OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialog) {
											notifyInterstitialClosed();
										}
									};
									interstitialDialog
											.setOnDismissListener(onDismissListener);
									// The dialog is shown only while the host activity is not
									// finishing and the dialog is not already on screen; if the
									// check fails, neither success nor failure is reported.
									if (context != null
											&& !ActivityUtils
													.getActivity(context)
													.isFinishing()
											&& interstitialDialog != null
											&& !interstitialDialog.isShowing()) {
										interstitialDialog.show();
										notifyInterstitialSuccess();
									}

								} else {
									// No usable items, so the server's result code is passed on as
									// the error code.
									notifyInterstitialFailed(response.getResultCode());
								}

							} catch (Exception e) {
								ErrorLogger.logException(
										Thread.currentThread(), e);
								// Code 200 covers any exception from parsing, mediation setup or
								// dialog creation.
								notifyInterstitialFailed(200);
							}
						}
					});

		} catch (Exception e) {
			// Only logged: if requestAd itself throws, no listener hears about it.
			ErrorLogger.logException(Thread.currentThread(), e);
		}
	}
	
	/**
	 * Same flow as the single-item path of loadInterstitial, without mediation: nested items are
	 * never looked at, and outcomes go to the popup listener.
	 */
	public void loadPopup(final Context context,
			String placementID) {
		try {
			AdManager.getInstance().getEventType()
					.requestAd(context, EventType.AdRequestType.GET_POPUP_AD,
							"", placementID, new AdResponseCallback() {
								@Override
								public void onResponse(
										EventType.AdRequestType requestType,
										String rawResponse,
										String spotKey, boolean timedOut) {
									try {

										AdResponse response = ResponseParser
												.parseResponse(rawResponse);
										// For GET_POPUP_AD the type is WEB_POPUP or IMAGE_POPUP by
										// isWebAd, so createPopupDialog picks the translucent
										// theme.
										AdDisplayTypes.AdType adType = resolveAdType(
												response, requestType);
										if (ResponseValidator.hasAdItems(response)) {

											AdItem adItem = response
													.getAdItems().get(0);

											final InterstitialDialog interstitialDialog = createPopupDialog(
													context, adType, adItem);
											OnDismissListener onDismissListener = new OnDismissListener() {
												@Override
												public void onDismiss(
														DialogInterface dialog) {
													notifyPopupClosed();
												}
											};
											interstitialDialog
													.setOnDismissListener(onDismissListener);
											if (context != null
													&& !ActivityUtils
															.getActivity(context)
															.isFinishing()
													&& interstitialDialog != null
													&& !interstitialDialog.isShowing()) {
												interstitialDialog.show();
												notifyPopupSuccess();
												// This line is written in addition to the "Popup
												// OneSpot" line that createPopupDialog already
												// logged.
												ErrorLogger.logInfo(
														Thread.currentThread(),
														"Popup OneSpot");
											}

										} else {
											notifyPopupFailed(response.getResultCode());
										}

									} catch (Exception e) {
										ErrorLogger.logException(
												Thread.currentThread(), e);
										notifyPopupFailed(200);
									}
								}
							});

		} catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);
		}
	}
	
	/**
	 * Here the item's ad type code sets the display type, so one request can end in an image or
	 * web dialog, a video, or a failure. Codes reported are the server's result code, 9999 when
	 * nothing can be shown, or 200 on an exception.
	 */
	public void loadOneSpot(final Context context, String placementID) {
		try {
			AdManager.getInstance().getEventType()
					.requestAd(context, EventType.AdRequestType.GET_ONE_SPOT, "",
							placementID, new AdResponseCallback() {
								@Override
								public void onResponse(
										EventType.AdRequestType requestType,
										String rawResponse,
										String spotKey, boolean timedOut) {
									try {
										AdResponse response = ResponseParser
												.parseResponse(rawResponse);
										// A result code of 1 with no ads is reported as 9999
										// instead of 1; any other code, such as 0, is passed
										// through unchanged.
										if (ResponseValidator.hasNoAds(response)) {
											if (response.getResultCode() != 1)
												notifyOneSpotFailed(response
														.getResultCode());
											else
												notifyOneSpotFailed(9999);
										} else {

											AdItem adItem = response
													.getAdItems().get(0);
											AdType adType = resolveAdType(
													response, requestType);
											// Null means the type code matched none of the six
											// server types that resolveAdType knows.
											if (adType == null) {
												notifyOneSpotFailed(9999);
											} else if (adType == AdType.VIDEO_INTERSTITIAL) {
												// CampaignInfo carries the item's fields to the
												// video screen. averageRating is parsed as a double,
												// so a missing or non-numeric rating throws and ends
												// in code 200 through the catch below.
												CampaignInfo campaignInfo = new CampaignInfo();
												campaignInfo.setResultCode(response.getResultCode());
												campaignInfo.setResult(response.isResult());
												campaignInfo.setVideoUrl(adItem
														.getVideoUrl());
												campaignInfo.setCampaignName(adItem
														.getCampaignName());
												campaignInfo
														.setAverageRating(Double
																.parseDouble(adItem
																		.getAverageRating()));
												campaignInfo.setRedirectUrl(adItem
														.getClickUrl());
												campaignInfo.setImpressionUrls(adItem
														.getImpressionUrl());
												campaignInfo.setNumberOfDownloads(adItem
														.getNumberOfDownloads());
												campaignInfo.setLandscapeImageUrl(adItem
														.getLandscapeImageUrl());
												campaignInfo.setCampaignKey(adItem
														.getCampaignKey());
												campaignInfo
														.setCampaignDescription(adItem.getDescription());
												campaignInfo
														.setIconImageUrl(adItem.getIconImageUrl());
												campaignInfo.setClickAction(adItem
														.getClickAction());
												// The video's screen reports its end and its closing
												// to this handler's listener.
												AdManager.getInstance().setVideoListener(new AdManager.VideoListener() {
													@Override
													public void onVideoCompleted() {
														notifyVideoComplete();
													}

													@Override
													public void onVideoClosed() {
														notifyOneSpotClosed();
													}
												});
												// Both branches catch their own exceptions. The
												// dialog branch reports its own outcome, and
												// notifyOneSpotSuccess below runs after the activity
												// branch returns.
												if (DeviceUtil
														.shouldUseVideoActivity(context))
													startVideoActivity(
															context,
															campaignInfo);
												else {
													ErrorLogger.logInfo(
															Thread.currentThread(),
															"Video OneSpot");
													showVideoDialog(context,
															campaignInfo);
													// Without this return the dialog path would also run
													// the success call below, sending success twice.
													return;
												}
												
												ErrorLogger.logInfo(
														Thread.currentThread(),
														"Video OneSpot");
											
												// On the activity path success means startActivity
												// was called, not that the video has played.
												notifyOneSpotSuccess();

											} else if (adType == AdType.VIDEO_VAST) {
												// VAST videos are recognised here but not shown;
												// they are reported as 9999.
												notifyOneSpotFailed(9999);
											} else {
												// What remains are image and web interstitials and
												// popups. For WEB_INTERSTITIAL and WEB_POPUP the
												// HTML is taken from the item; for the image types
												// it is not.
												final InterstitialDialog interstitialDialog = createInterstitialDialog(
														context, adType, adItem);
												OnDismissListener onDismissListener = new OnDismissListener() {
													@Override
													public void onDismiss(
															DialogInterface dialog) {
														notifyOneSpotClosed();
													}
												};
												interstitialDialog
														.setOnDismissListener(onDismissListener);
												if (context != null
														&& !ActivityUtils
																.getActivity(context)
																.isFinishing()
														&& interstitialDialog != null
														&& !interstitialDialog
																.isShowing()) {
													interstitialDialog.show();
													notifyOneSpotSuccess();
												}

											}
										}
									} catch (Exception e) {
										ErrorLogger.logException(
												Thread.currentThread(), e);
										notifyOneSpotFailed(200);
									}									
								}
							});
		} catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);
		}
	}
	
	/**
	 * Each notify method forwards to one listener only if it is set; error codes are wrapped in
	 * DAErrorCode.
	 */
	private void notifyInterstitialSuccess() {		
		if(interstitialListener != null)
			interstitialListener.OnInterstitialReceiveSuccess();
	}
	
	private void notifyInterstitialFailed(int code) {		
		if(interstitialListener != null)
			interstitialListener.OnInterstitialReceiveFailed(new DAErrorCode(code));
	}
	
	private void notifyOneSpotSuccess() {		
		if(oneSpotListener != null)
			oneSpotListener.OnOneSpotAdReceiveSuccess();
	}
	
	private void notifyOneSpotFailed(int code) {		
		if(oneSpotListener != null)
			oneSpotListener.OnOneSpotAdReceiveFailed(new DAErrorCode(code));
	}
	
	private void notifyPopupSuccess() {		
		if(popupListener != null)
			popupListener.OnPopupAdReceiveSuccess();
	}
	
	private void notifyPopupFailed(int code) {		
		if(popupListener != null)
			popupListener.OnPopupAdReceiveFailed(new DAErrorCode(code));
	}
	
	/**
	 * Public, unlike the receive notifications, so other classes can report a close; it still does
	 * nothing without a listener.
	 */
	public void notifyInterstitialClosed() {		
		if(interstitialListener != null)
			interstitialListener.OnInterstitialClosed();
	}

	public void notifyPopupClosed() {		
		if(popupListener != null)
			popupListener.OnPopupAdClosed();
	}
	
	/**
	 * Called by the one-spot image and web dialog, the video dialog and the video listener's close
	 * callback.
	 */
	public void notifyOneSpotClosed() {		
		if(oneSpotListener != null)
			oneSpotListener.OnOneSpotAdClosed();
		
	}

	/**
	 * In this class it is reached only through the video listener registered in loadOneSpot.
	 */
	public void notifyVideoComplete() {		
		if(oneSpotListener != null)
			oneSpotListener.OnVideoComplete();
	}
	
	/**
	 * Used for one-spot ads. The web content comes from getHtml, and only for the two web
	 * types. Image URL and content URL stay unset when the item has no images or the type is not
	 * web.
	 */
	private InterstitialDialog createInterstitialDialog(final Context context, AdDisplayTypes.AdType adType, AdItem adItem) {
		
		// The campaign key, name, click URL and impression URL are copied for every type; only the
		// web flag and HTML depend on the type.
		AdData adData = new AdData();
		adData.setAdType(adType);
		if (adType == AdDisplayTypes.AdType.WEB_INTERSTITIAL
				|| adType == AdDisplayTypes.AdType.WEB_POPUP) {
			adData.setWebAd(true);
			adData.setHtml(adItem.getHtml());

		}
		// Only the first image is used; with an empty list the image URL is left unset.
		if (CollectionUtil.isNotEmpty(adItem.getImages()))
			adData.setImageUrl(adItem.getImages()
					.get(0).getImageUrl());		
		adData.setCampaignKey(adItem.getCampaignKey());
		adData.setCampaignName(adItem.getCampaignName());
		adData.setClickUrl(adItem.getClickUrl());
		adData.setImpressionUrl(adItem.getImpressionUrl());

		InterstitialDialog popupDialog = null;
		
		// Only the two interstitial types get the full-screen black theme; every other type, null
		// included, falls through to the translucent theme.
		if(adType == AdDisplayTypes.AdType.IMAGE_INTERSTITIAL || adType == AdDisplayTypes.AdType.WEB_INTERSTITIAL) {
			ErrorLogger.logInfo(Thread.currentThread(), "Interstitial OneSpot");
			popupDialog = new InterstitialDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, adData);
		}else {
			ErrorLogger.logInfo(Thread.currentThread(), "Popup OneSpot");
			popupDialog = new InterstitialDialog(context, android.R.style.Theme_Translucent_NoTitleBar, adData);
		}
		
		return popupDialog;
	}
	
	/**
	 * Used for interstitial and popup requests. Web mode follows the item's isWebAd flag, and
	 * getHtml is copied only when it is not empty.
	 */
	private InterstitialDialog createPopupDialog(final Context context, AdDisplayTypes.AdType adType, AdItem adItem) {
		
		AdData adData = new AdData();
		adData.setAdType(adType);
		adData.setWebAd(adItem.isWebAd());
		if (CollectionUtil.isNotEmpty(adItem.getImages()))
			adData.setImageUrl(adItem.getImages()
					.get(0).getImageUrl());
		if (StringUtil2.isNotEmpty(adItem.getHtml()))
			adData.setHtml(adItem.getHtml());
		adData.setCampaignKey(adItem.getCampaignKey());
		adData.setCampaignName(adItem.getCampaignName());
		adData.setClickUrl(adItem.getClickUrl());
		adData.setImpressionUrl(adItem.getImpressionUrl());

		InterstitialDialog popupDialog = null;		
		
		// Same theme rule as createInterstitialDialog: under GET_INTERSTITIAL both item kinds get
		// the full-screen theme, under GET_POPUP_AD both get the translucent one.
		if(adType == AdDisplayTypes.AdType.IMAGE_INTERSTITIAL || adType == AdDisplayTypes.AdType.WEB_INTERSTITIAL) {
			ErrorLogger.logInfo(Thread.currentThread(), "Interstitial OneSpot");
			popupDialog = new InterstitialDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, adData);
		}else {
			ErrorLogger.logInfo(Thread.currentThread(), "Popup OneSpot");
			popupDialog = new InterstitialDialog(context, android.R.style.Theme_Translucent_NoTitleBar, adData);
		}
		
		return popupDialog;
	}
	
	/**
	 * Returns null when there are no items, when a one-spot code maps to no known server type, for
	 * any other request type, or when the lookup throws; the exception is logged and not rethrown.
	 */
	private AdDisplayTypes.AdType resolveAdType(
			AdResponse adResponse,
			EventType.AdRequestType requestType) {
		
		AdType adType = null;
		try {
			if (ResponseValidator.hasAdItems(adResponse)) {
				
				AdItem adItem = adResponse.getAdItems()
						.get(0);
				
				// For one-spot the server's type code chooses among six types; the other two
				// requests fix interstitial or popup form and only choose web or image.
				boolean isOneSpot = requestType == EventType.AdRequestType.GET_ONE_SPOT;
				if (isOneSpot) {

					AdDisplayTypes.ServerAdType serverAdType = AdDisplayTypes.ServerAdType.fromValue(adItem
							.getAdTypeCode());			

					if (serverAdType == AdDisplayTypes.ServerAdType.IMAGE_INTERSITIAL)
						adType = AdType.IMAGE_INTERSTITIAL;
					else if (serverAdType == AdDisplayTypes.ServerAdType.IMAGE_POPUP)
						adType = AdType.IMAGE_POPUP;
					else if (serverAdType == AdDisplayTypes.ServerAdType.VIDEO_VAST)
						adType = AdType.VIDEO_VAST;
					else if (serverAdType == AdDisplayTypes.ServerAdType.WEB_INTERSTITIAL)
						adType = AdType.WEB_INTERSTITIAL;
					else if (serverAdType == AdDisplayTypes.ServerAdType.WEB_POPUP)
						adType = AdType.WEB_POPUP;
					else if (serverAdType == AdDisplayTypes.ServerAdType.VIDEO_INTERSTITIAL)
						adType = AdType.VIDEO_INTERSTITIAL;

				} else {
					if (requestType == EventType.AdRequestType.GET_INTERSTITIAL)
						adType = adItem.isWebAd() ? AdType.WEB_INTERSTITIAL : AdType.IMAGE_INTERSTITIAL;
					else if (requestType == EventType.AdRequestType.GET_POPUP_AD)
						adType = adItem.isWebAd() ? AdType.WEB_POPUP : AdType.IMAGE_POPUP;
				}

			}

		} catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);
		}
		
		
		return adType;
	}
	
	/**
	 * Shows the video campaign in a dialog given the display width. Success is reported only when
	 * the dialog is actually shown, a close on dismissal, and code 200 on any exception.
	 */
	public void showVideoDialog(Context context, CampaignInfo campaignInfo) {
		try {
			// The display width is passed to the video dialog.
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// Width in pixels of the default display in its current orientation.
			int width = wm.getDefaultDisplay().getWidth();
			
			// ScreenMetrics is initialised from the host activity, and UiStrings is fetched for
			// the context, before the dialog is built.
			ScreenMetrics.init(ActivityUtils.getActivity(context));
			UiStrings ust = UiStrings.getInstance(context);			
			
			VideoCampaignDialog videoCampaignDialog = new VideoCampaignDialog(context, 
					MessageDialog.getDialogTheme(context), width, campaignInfo, ust);
			
			
			OnDismissListener onDismissListener = new OnDismissListener() {						
				@Override
				public void onDismiss(DialogInterface dialog) {
					notifyOneSpotClosed();
				}
			};
			
			videoCampaignDialog.setOnDismissListener(onDismissListener);
			// Same show guard as the other dialogs; if it fails, no success or failure is sent.
			if(context != null && !ActivityUtils.getActivity(context).isFinishing()
					&& videoCampaignDialog != null && !videoCampaignDialog.isShowing()) {
				videoCampaignDialog.show();
				notifyOneSpotSuccess();
			}
						
						
		} catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);
			notifyOneSpotFailed(200);
		}		
	}
	
	private void startVideoActivity(Context context, CampaignInfo campaignInfo) {		
		
		try {
			// Each CampaignInfo field travels as an extra under the key written here, so the
			// receiver finds it only under that exact key; fromVideoAPI is always true on this
			// path. If the start fails, the error is only logged.
			context.startActivity(new Intent(context, ApVideoAdActivity.class)
			.putExtra("cKey", campaignInfo.getCampaignKey())
			.putExtra("averageRating", campaignInfo.getAverageRating())
			.putExtra("landscapeImageURL", campaignInfo.getLandscapeImageUrl())
			.putExtra("clickAction", campaignInfo.getClickAction())
			.putExtra("campaignDescription", campaignInfo.getCampaignDescription())
			.putExtra("iconImageURL", campaignInfo.getIconImageUrl())
			.putExtra("campaignName", campaignInfo.getCampaignName())
			.putExtra("numberOfDownloads", campaignInfo.getNumberOfDownloads())
			.putExtra("redirectURL", campaignInfo.getRedirectUrl())
			.putExtra("videoURL", campaignInfo.getVideoUrl())
			.putExtra("ADType", campaignInfo.getAdType())
			.putExtra("impressionURL", campaignInfo.getImpressionUrl())
			.putExtra("fromVideoAPI", true));
		}catch (Exception e) {
			ErrorLogger.logException(Thread.currentThread(), e);			
		}				
	}
	
	/**
	 * A new listener also receives callbacks from loads already started that fire after the
	 * change; passing null silences that kind of event.
	 */
	public void setInterstitialListener(IInterstitialEventCallbackListener listener) {
		this.interstitialListener = listener;
	}
	
	public void setOneSpotListener(IOneSpotEventCallbackListener listener) {
		this.oneSpotListener = listener;
	}
	
	public void setPopupListener(IPopupEventCallbackListener listener) {
		this.popupListener = listener;
	}
	
	
}
