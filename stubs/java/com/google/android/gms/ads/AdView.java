// Stand-in for the AdMob SDK's banner view. AdMob is not rebuilt: a banner with an ad unit id
// loads (a plain view of the banner's size, showing the unit id) and reports onAdLoaded on the
// main thread; one without reports ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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
                if (destroyed || adListener == null) {
                    return;
                }
                // An unset unit id gives an error callback in this stub, and a missing size falls
                // back to WRAP_CONTENT. The real AdView throws IllegalStateException from loadAd
                // when either is unset.
                if (adUnitId == null || adUnitId.length() == 0) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                TextView label = new TextView(getContext());
                label.setText("AdMob " + adUnitId);
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(Color.rgb(0x1a, 0x73, 0xe8));
                float density = getResources().getDisplayMetrics().density;
                int height = adSize == null ? LayoutParams.WRAP_CONTENT : (int) (adSize.getHeight() * density);
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
