// Stand-in for Facebook Audience Network 4.x's interstitial: loads as AdLoader says; show() on a
// loaded ad shows it.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdLoader.load(this, placementId, adListener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean show() {
        if (!loaded || showing) {
            return false;
        }
        // This stub only marks the ad as showing. Nothing appears on screen and
        // onInterstitialDismissed is never called, unlike the real full-screen interstitial.
        showing = true;
        return true;
    }
}
