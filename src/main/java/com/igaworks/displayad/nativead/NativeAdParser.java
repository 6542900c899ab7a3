/*
 * Turns the JSON text of a native-ad answer into a NativeAdResponse. isValid and parseErrorCode
 * are quick checks that never throw. parse builds the full result and lets malformed JSON escape
 * as an exception. Each method parses the string again, so every call costs a full JSON parse.
 */
package com.igaworks.displayad.nativead;

import com.igaworks.displayad.common.campaign.ResponseParser;
import com.igaworks.displayad.common.model.AdNetworkItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the ad server's answer to a native ad request: Result and ResultCode, NativeAdList (each
 * with Contents, ClickURL and ImpressionURL) and a Mediation schedule like the other requests'.
 */
public class NativeAdParser {

    /** @return whether the answer is JSON whose Result is true */
    public static boolean isValid(String response) {
        try {
            // A missing Result reads as false, and text that isn't a JSON object throws and also
            // gives false.
            return new JSONObject(response).optBoolean("Result", false);
        } catch (Exception e) {
            return false;
        }
    }

    /** @return the answer's ResultCode, or 200 when it can't be read */
    public static int parseErrorCode(String response) {
        try {
            // getInt throws when ResultCode is absent or isn't a number, so an answer holding only
            // a Result field gives 200.
            return new JSONObject(response).getInt("ResultCode");
        } catch (Exception e) {
            return 200;
        }
    }

    public static NativeAdResponse parse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        NativeAdResponse nativeAdResponse = new NativeAdResponse();
        // Here a missing ResultCode becomes 0, not the 200 that parseErrorCode gives.
        nativeAdResponse.setErrorCode(json.optInt("ResultCode", 0));
        JSONArray list = json.optJSONArray("NativeAdList");
        // Without NativeAdList, nativeAds stays null rather than an empty list; an empty array
        // gives an empty list.
        if (list != null) {
            ArrayList<AdNetworkItem> nativeAds = new ArrayList<AdNetworkItem>();
            for (int i = 0; i < list.length(); i++) {
                // getJSONObject throws when an entry isn't an object, which fails the whole parse.
                JSONObject ad = list.getJSONObject(i);
                AdNetworkItem item = new AdNetworkItem();
                // A missing field becomes an empty string, never null.
                item.setContents(ad.optString("Contents", ""));
                // IgawNativeAd reads the click URL as the item's adType and the impression URL as
                // its placementId.
                item.setAdType(ad.optString("ClickURL", ""));
                item.setPlacementId(ad.optString("ImpressionURL", ""));
                nativeAds.add(item);
            }
            nativeAdResponse.setNativeAds(nativeAds);
        }
        if (json.has("Mediation")) {
            // Mediation is taken as text and parsed again by ResponseParser, so a failure there
            // also escapes from parse.
            nativeAdResponse.setAdResponse(ResponseParser.parseMediation(json.getString("Mediation")));
        }
        return nativeAdResponse;
    }
}
