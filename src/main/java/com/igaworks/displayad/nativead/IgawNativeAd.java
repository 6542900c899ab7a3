/*
 * Loads one native ad for a placement and reports the outcome to an IgawNativeAdListener. loadAd
 * waits for AdManager to finish initializing, then sends a Base64-encoded query through an
 * ImpressionTracker, and nativeAdSucceededCallback parses a reply string into nativeAdResponse.
 * When the reply carries nested campaigns, requestNextNetwork walks them in order, using failCount
 * as the index. For each campaign it tries the Igaw fill or a Facebook Audience Network NativeAd,
 * and moves on after each failure. Otherwise the Igaw native ad is used directly. A successful
 * fill leaves contents, clickUrl, impressionUrl and adNetworkName set for the getters, clickAction
 * and impressionAction.
 */
package com.igaworks.displayad.nativead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.igaworks.displayad.common.AdDisplayTypes;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.model.AdNetworkItem;
import com.igaworks.displayad.common.util.CollectionUtil;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.common.util.ResponseValidator;
import com.igaworks.displayad.common.util.StringUtil2;
import com.igaworks.gson.JsonObject;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class IgawNativeAd implements NativeAdCallback {


    /**
     * Receives success and failure reports. destroyAd sets it to null, after which the guarded
     * paths drop reports.
     */
    private IgawNativeAdListener listener = null;
    /**
     * Self reference handed to the listener and to the tracker request. destroyAd nulls it, so a
     * later loadAd passes null.
     */
    private IgawNativeAd adInstance = null;

    /**
     * Parsed reply, replaced on each successful callback (set to null first) and read by every
     * request method.
     */
    private NativeAdResponse nativeAdResponse;

    private String logTag = IgawNativeAd.class.getSimpleName();
    private String placementId = "";
    /**
     * AdapterType value of the network being tried or filled. It is cleared on failure and read by
     * getAdNetworkName.
     */
    private String adNetworkName = "Igaw";

    private String contents = ""; // 소재 정보
    private String impressionUrl = ""; // 노출 주소
    private String clickUrl = ""; // 클릭URL 주소

    /**
     * Index into the nested campaign list of the next network to try, which also equals the number
     * of networks that have already failed. It is reset to 0 before each waterfall starts.
     */
    private int failCount = 0;
    private Context context;
    private ImpressionTracker impressionTracker;

    public IgawNativeAd(Context context, String placementId, IgawNativeAdListener listener) {
        this.listener = listener;
        this.adInstance = this;
        this.context = context;
        this.placementId = placementId;
        this.impressionTracker = new ImpressionTracker();
        this.contents = "";
    }

    /**
     * Recreates the tracker lazily after destroyAd has cleared it.
     */
    private ImpressionTracker getImpressionTracker() {
        if (this.impressionTracker != null) {
            return impressionTracker;
        } else {
            this.impressionTracker = new ImpressionTracker();
            return this.impressionTracker;
        }
    }

    /**
     * Uses the first entry of the top-level native ad list. isNext true means the call came from
     * the waterfall, so an empty fill advances to the next nested campaign. false means this is
     * the only option, so the server's error code is reported, with 0 turned into 200.
     */
    private void requestIgawAd(boolean isNext){
        try {
            this.adNetworkName = AdDisplayTypes.AdapterType.IGAW.getValue();

            if (ResponseValidator.hasNativeAds(nativeAdResponse)
                    && StringUtil2.isNotEmpty(nativeAdResponse.getNativeAds().get(0).getContents())) {


                this.contents = nativeAdResponse.getNativeAds().get(0).getContents();
                // The click URL comes from the first native ad's getAdType() value and the
                // impression URL from its getPlacementId() value. These feed clickAction and
                // impressionAction.
                this.clickUrl = nativeAdResponse.getNativeAds().get(0).getAdType();
                this.impressionUrl = nativeAdResponse.getNativeAds().get(0).getPlacementId();
                notifyAdLoaded(adInstance);
                ErrorLogger.logDebug(Thread.currentThread(),"success campaign ads : " + AdDisplayTypes.AdapterType.IGAW.getValue());

            } else {

                if (isNext) {
                    failCount++;
                    requestNextNetwork();
                } else {
                    int errorCodeFromSever = nativeAdResponse.getErrorCode();
                    if(errorCodeFromSever == 0) {
                        notifyRequestFailed(200);
                    }else{
                        notifyRequestFailed(errorCodeFromSever);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in this method is reported as 200 straight to the listener. Unlike
            // notifyRequestFailed, this path leaves adNetworkName as set above.
            if (listener != null) {
                listener.OnNativeAdRequestFailed(new IgawNativeAdErrorCode(200));
            }
        }
    }

    /**
     * Loads a Facebook native ad for placementKey, the placement id of the current nested
     * campaign. The three guards report 200 when the response or its nested item list is missing
     * or empty.
     */
    private void requestFacebookAd(String placementKey) {
        try {
            if (this.nativeAdResponse == null) {
                notifyRequestFailed(200);
            } else if (this.nativeAdResponse.getAdResponse() == null) {
                notifyRequestFailed(200);
            } else if (CollectionUtil.isNullOrEmpty(this.nativeAdResponse.getAdResponse().getAdItems())) {
                notifyRequestFailed(200);
            } else {
                adNetworkName = AdDisplayTypes.AdapterType.FAN_NATIVE.getValue();

                // Facebook SDK가 포함되어 있는지 확인한다.
                try {
                    // Creating an anonymous AdListener forces the Facebook SDK classes to load. If
                    // the SDK is not in the app, this throws NoClassDefFoundError, so the campaign
                    // counts as failed and the waterfall moves on instead of failing at new
                    // NativeAd below. The listener object itself is discarded.
                    com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad arg0) {
                        }
                    };
                } catch (NoClassDefFoundError e) {
                    ErrorLogger.logError(Thread.currentThread(),"Facebook Do Not Be Imported");
                    adNetworkName = null;
                    failCount++;

                    requestNextNetwork();
                    return;
                } catch (Exception e) {

                }

                // The real request. Its callbacks arrive later, and each outcome either reports
                // success or increments failCount and calls requestNextNetwork.
                final NativeAd facebookAd = new NativeAd(context, placementKey);
                facebookAd.setAdListener(new AdListener() {

                    @Override
                    public void onError(Ad ad, AdError error) {
                        failCount++;

                        requestNextNetwork();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            // Handles a callback for a different ad object by routing it through
                            // onError, so it counts as a failure and advances the waterfall.
                            if (ad != facebookAd) {
                                this.onError(ad, new AdError(10230, "Loaded ad object type is not same with native ads object type"));
                                return;
                            }


                            // Cleared so that clickAction and impressionAction do not reuse URLs
                            // left by an earlier Igaw fill.
                            impressionUrl = "";
                            clickUrl = "";

                            // Collect the ad metadata into JSON contents.

                            NativeAd nativeAd = (NativeAd) ad;

                            String fbadid = nativeAd.getId();
                            String fbadTitle = nativeAd.getAdTitle();
                            String fbadSubtitle = nativeAd.getAdSubtitle();
                            String fbadStarRatingValue = null;
                            String fbadStarRatingScale = null;
                            if (nativeAd.getAdStarRating() != null) {
                                // Numeric ratings and image sizes are turned into strings with ""
                                // + value, so the JSON carries them as string properties; a rating
                                // of 4.5 becomes "4.5".
                                fbadStarRatingValue = "" + nativeAd.getAdStarRating().getValue();
                                fbadStarRatingScale = "" + nativeAd.getAdStarRating().getScale();
                            }

                            String fbadSocialContext = nativeAd.getAdSocialContext();
                            String fbadIconUrl = null;
                            String fbadIconWidth = null;
                            String fbadIconHeight = null;
                            //Icon
                            if (nativeAd.getAdIcon() != null) {
                                fbadIconUrl = nativeAd.getAdIcon().getUrl();
                                fbadIconWidth = "" + nativeAd.getAdIcon().getWidth();
                                fbadIconHeight = "" + nativeAd.getAdIcon().getHeight();
                            }

                            String fbadCoverUrl = null;
                            String fbadCoverWidth = null;
                            String fbadCoverHeight = null;
                            //Cover image
                            if (nativeAd.getAdCoverImage() != null) {
                                fbadCoverUrl = nativeAd.getAdCoverImage().getUrl();
                                fbadCoverWidth = "" + nativeAd.getAdCoverImage().getWidth();
                                fbadCoverHeight = "" + nativeAd.getAdCoverImage().getHeight();
                            }

                            String fbadChioceLinkUrl = nativeAd.getAdChoicesLinkUrl();
                            String fbadChioceIconUrl = null;
                            String fbadChioceIconWidth = null;
                            String fbadChioceIconHeight = null;
                            //AdChoices icon
                            if (nativeAd.getAdChoicesIcon() != null) {
                                fbadChioceIconUrl = nativeAd.getAdChoicesIcon().getUrl();
                                fbadChioceIconWidth = "" + nativeAd.getAdChoicesIcon().getWidth();
                                fbadChioceIconHeight = "" + nativeAd.getAdChoicesIcon().getHeight();
                            }

                            String fbadCallToAction = nativeAd.getAdCallToAction();
                            String fbadBody = nativeAd.getAdBody();


                            // Only non-null fields become properties, so consumers of
                            // getNativeAdContents must treat every key as optional. Keys are
                            // spelled exactly as written, including adCoverheight and
                            // adChoicesIconheight.
                            JsonObject fbAdContents = new JsonObject();
                            if (fbadid != null) {
                                fbAdContents.addProperty("id", fbadid);
                            }

                            if (fbadTitle != null) {
                                fbAdContents.addProperty("adTitle", fbadTitle);

                            }

                            if (fbadSubtitle != null) {
                                fbAdContents.addProperty("subTitle", fbadSubtitle);
                            }

                            if (fbadStarRatingValue != null) {

                                fbAdContents.addProperty("adStarRatingValue", fbadStarRatingValue);
                            }

                            if (fbadStarRatingScale != null) {
                                fbAdContents.addProperty("adStarRatingScale", fbadStarRatingScale);

                            }

                            if (fbadSocialContext != null) {
                                fbAdContents.addProperty("adSocialContext", fbadSocialContext);
                            }

                            if (fbadIconUrl != null) {
                                fbAdContents.addProperty("adIconUrl", fbadIconUrl);
                            }

                            if (fbadIconWidth != null) {
                                fbAdContents.addProperty("adIconWidth", fbadIconWidth);
                            }

                            if (fbadIconHeight != null) {
                                fbAdContents.addProperty("adIconHeight", fbadIconHeight);
                            }

                            if (fbadCoverUrl != null) {
                                fbAdContents.addProperty("adCoverUrl", fbadCoverUrl);
                            }

                            if (fbadCoverWidth != null) {
                                fbAdContents.addProperty("adCoverWidth", fbadCoverWidth);
                            }

                            if (fbadCoverHeight != null) {
                                fbAdContents.addProperty("adCoverheight", fbadCoverHeight);
                            }

                            if (fbadChioceLinkUrl != null) {
                                fbAdContents.addProperty("adChoicesLinkUrl", fbadChioceLinkUrl);
                            }

                            if (fbadChioceIconUrl != null) {
                                fbAdContents.addProperty("adChoicesIconUrl", fbadChioceIconUrl);
                            }

                            if (fbadChioceIconWidth != null) {
                                fbAdContents.addProperty("adChoicesIconWidth", fbadChioceIconWidth);
                            }

                            if (fbadChioceIconHeight != null) {
                                fbAdContents.addProperty("adChoicesIconheight", fbadChioceIconHeight);
                            }

                            if (fbadCallToAction != null) {
                                fbAdContents.addProperty("adCallToAction", fbadCallToAction);
                            }

                            if (fbadBody != null) {
                                fbAdContents.addProperty("adBody", fbadBody);
                            }

                            // contents now holds the JSON text. adNetworkName was already set to
                            // FAN_NATIVE before loading.
                            contents = fbAdContents.toString();

                            // An exception anywhere in this block, including one thrown by the
                            // listener, lands in the catch below and moves on to the next network.
                            listener.OnNativeAdRequestSucceeded(adInstance);
                            ErrorLogger.logDebug(Thread.currentThread(),"success campaign ads : " + AdDisplayTypes.AdapterType.FAN_NATIVE.getValue());
                        } catch (Exception e) {
                            // A failure while building the contents is treated like a load error:
                            // failCount advances and the waterfall continues.
                            adNetworkName = null;
                            failCount++;

                            requestNextNetwork();
                            ErrorLogger.logException(Thread.currentThread(), e);
                        }

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                });

                // Request an ad
                facebookAd.loadAd();
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.OnNativeAdRequestFailed(new IgawNativeAdErrorCode(200));
                ErrorLogger.logException(Thread.currentThread(), e);
            }
        }
    }

    /**
     * Clears adNetworkName, so getAdNetworkName falls back to "IGAWORKS" after a failure. It then
     * reports the code if a listener is still attached.
     */
    private void notifyRequestFailed(int errorCode) {
        adNetworkName = null;

        if(listener != null){
            listener.OnNativeAdRequestFailed(new IgawNativeAdErrorCode(errorCode));
        }
    }

    private void notifyAdLoaded(IgawNativeAd igawNativeAd){
        if (listener != null) {
            listener.OnNativeAdRequestSucceeded(igawNativeAd);
        }
    }

    /**
     * Drives the waterfall over nativeAdResponse.getAdResponse().getAdItems(). Example with
     * [FAN_NATIVE, IGAW]: failCount 0 tries Facebook, and its onError makes failCount 1, so the
     * Igaw fill is tried. If that fill has no contents, failCount becomes 2, equal to the size,
     * and 5002 is reported.
     */
    private void requestNextNetwork(){
        try {
            if (this.nativeAdResponse == null)
                notifyRequestFailed(200);
            adNetworkName = null;

            int maxNestedCampaignCount = this.nativeAdResponse.getAdResponse().getAdItems().size();

            // Equality ends the walk. failCount grows by exactly one before each re-entry, so it
            // reaches the list size rather than passing it.
            if  (failCount == maxNestedCampaignCount) {
                notifyRequestFailed(5002);
            } else {

                ArrayList<AdNetworkItem> nestedCampaigns = nativeAdResponse.getAdResponse().getAdItems();
                String platform = nestedCampaigns.get(failCount).getAdType();

                // Only IGAW and FAN_NATIVE campaigns can be served. Any other type ends the whole
                // walk with 5002 instead of skipping that entry.
                if (platform.equals(AdDisplayTypes.AdapterType.IGAW.getValue())) {
                    requestIgawAd(true);
                } else if (platform.equals(AdDisplayTypes.AdapterType.FAN_NATIVE.getValue())) {
                    String fanPlacementKey = nestedCampaigns.get(failCount).getPlacementId();
                    this.requestFacebookAd(fanPlacementKey);
                } else {
                    notifyRequestFailed(5002); // NOSUPPOERED_PLATFORM.
                }
            }

        } catch (Exception e) {
            // Any exception during the walk is reported as 200 and logged.
            notifyRequestFailed(200);
            ErrorLogger.logException(Thread.currentThread(), e);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting the viewer from a context that is not an Activity.
     * Failures such as no app handling the URL are swallowed.
     */
    public static void clickActionWithURL(Context context, String url) {
        try {
            if (url != null && url.length() > 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch(Exception e) {
        }

    }

    /**
     * Creates a fresh tracker for every call instead of using an instance's tracker.
     */
    public static void impressionActionWithURL(String url){
        if (url != null && url.length() > 0) {
            ImpressionTracker impressionTracker = new ImpressionTracker();
            impressionTracker.track(url, null);
        }
    }

    /**
     * Opens the stored click URL only when StringUtil2.isNotEmpty accepts it, launching it the
     * same way clickActionWithURL does.
     */
    public void clickAction(Context context) {
        String clickUrl = getNativeAdClickURL();

        if(StringUtil2.isNotEmpty(clickUrl)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch(Exception e) {
            }
        }
    }

    /**
     * Drops the tracker, listener and self reference, but only when a tracker is present.
     * getImpressionTracker recreates the tracker on next use.
     */
    public void destroyAd(){
        if(this.impressionTracker !=null){
            this.impressionTracker = null;
            this.listener = null;
            this.adInstance = null;
        }
    }

    /**
     * Anything other than FAN_NATIVE, including null after a failure, reports "IGAWORKS".
     */
    public String getAdNetworkName() {
        String newAdNetworkName = "IGAWORKS";

        if (AdDisplayTypes.AdapterType.IGAW.getValue().equals(adNetworkName)) {
            newAdNetworkName = "IGAWORKS";
        } else if (AdDisplayTypes.AdapterType.FAN_NATIVE.getValue().equals(adNetworkName)) {
            newAdNetworkName = "FAN_NATIVE";
        } else {
            newAdNetworkName = "IGAWORKS";
        }

        return newAdNetworkName;
    }

    public String getNativeAdClickURL() {
        return this.clickUrl;
    }

    public String getNativeAdContents() {
        // Returns "" instead of contents whenever StringUtil2.isNotEmpty rejects it.
        return StringUtil2.isNotEmpty(this.contents) ? this.contents : "";
    }

    public String getNativeAdImpressionURL() {
        return this.impressionUrl;
    }

    /**
     * Sends the stored impression URL through this instance's tracker, recreating the tracker if
     * destroyAd cleared it.
     */
    public void impressionAction() {

        String impressionUrl = getNativeAdImpressionURL();
        if(StringUtil2.isNotEmpty(impressionUrl)) {
            getImpressionTracker().track(impressionUrl, null);
        }
    }

    /**
     * Re-posts itself every 200 ms on the calling thread's Looper until AdManager reports
     * initialized, with no retry limit. If the check or the Handler creation throws, the empty
     * catch lets the request go ahead.
     */
    public void loadAd(){

    try {
        // SDK 초기화가 끝날 때까지 200ms 간격으로 다시 시도한다.
        if (AdManager.getInstance().isInitialized() == false) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 200);
            return;


        }
    } catch (Exception e) {

    }

    // Builds the query for this placement, Base64-encodes it, and hands it to the tracker together
    // with adInstance.
    String encodedString = AdManager.getInstance().getRequestBuilder().buildQueryString(context, null, placementId, true);

    encodedString = IgawBase64.encodeString(encodedString);

    getImpressionTracker().requestAd(placementId, encodedString, adInstance);


    }


    @Override
    public void nativeAdFailedCallback(IgawNativeAdErrorCode errorCode) {

        if(this.listener != null){
            listener.OnNativeAdRequestFailed(errorCode);
        }
    }

    /**
     * Handles the server reply. A valid reply with nested campaigns restarts the waterfall at
     * failCount 0, and a valid reply without them uses the Igaw native ad directly. An invalid
     * reply reports the error code parsed from it, and a null or empty one reports 200.
     */
    @Override
    public void nativeAdSucceededCallback(String response) {
        try {
            if (response != null && response.length() > 0) {
                boolean isValid = NativeAdParser.isValid(response);
                nativeAdResponse = null;
                if (isValid) {

                    nativeAdResponse = NativeAdParser.parse(response);

                    if (ResponseValidator.hasNativeCampaigns(nativeAdResponse)) {
                        failCount = 0;
                        requestNextNetwork();
                    } else {
                        requestIgawAd(false);
                    }
                } else { // fail invoker.
                    if (listener != null) {

                        int errorCodeFromUnity = NativeAdParser.parseErrorCode(response);
                        notifyRequestFailed(errorCodeFromUnity);
                    }
                }
            } else {
                notifyRequestFailed(200);
            }
        } catch (Exception ex) {
            notifyRequestFailed(200);
            ErrorLogger.logException(Thread.currentThread(), ex);
        }
    }
}
