/*
 * Plain holder that NativeAdParser fills. errorCode defaults to 0. nativeAds and adResponse stay
 * null when the answer had no NativeAdList or no Mediation, so a reader must check both for null.
 */
package com.igaworks.displayad.nativead;

import com.igaworks.displayad.common.model.AdNetworkItem;
import com.igaworks.displayad.common.model.MediationInfo;

import java.util.ArrayList;

/**
 * The ad server's answer to a native ad request: the ad server's own native ads, and the schedule
 * of campaigns (networks) to try, when there is one.
 */
public class NativeAdResponse {
    private int errorCode;
    private ArrayList<AdNetworkItem> nativeAds;
    private MediationInfo adResponse;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public ArrayList<AdNetworkItem> getNativeAds() {
        // Returns the list itself, not a copy, so changes made by the caller show up here.
        return nativeAds;
    }

    public void setNativeAds(ArrayList<AdNetworkItem> nativeAds) {
        this.nativeAds = nativeAds;
    }

    public MediationInfo getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(MediationInfo adResponse) {
        this.adResponse = adResponse;
    }
}
