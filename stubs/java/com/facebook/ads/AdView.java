// Stand-in for Facebook Audience Network 4.x's banner view: a plain view of the banner's height
// showing the placement id once it loads (see AdLoader).
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AdLoader.load(this, placementId, destroyed ? null : adListener, new Runnable() {
            @Override
            public void run() {
                // In place of a served ad, this stub shows a plain text label naming the placement
                // id.
                TextView label = new TextView(getContext());
                label.setText("Audience Network " + placementId);
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(Color.rgb(0x42, 0x67, 0xb2));
                int height = (int) (adSize.getHeight() * getResources().getDisplayMetrics().density);
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
