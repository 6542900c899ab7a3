// Stand-in for the AdMob SDK's interstitial. AdMob is not rebuilt: an interstitial with an ad
// unit id loads and reports onAdLoaded on the main thread, one without reports
// ERROR_CODE_INVALID_REQUEST; show() on a loaded ad opens it (onAdOpened).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An unset unit id gives an error callback in this stub, while the real
                // InterstitialAd throws IllegalStateException from loadAd.
                if (adUnitId == null || adUnitId.length() == 0) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (loaded && !showing) {
            // Nothing is displayed and onAdClosed never follows here, so showing stays true and
            // this ad cannot show again.
            showing = true;
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }
    }
}
