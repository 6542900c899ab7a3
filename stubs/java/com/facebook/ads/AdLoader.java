// Stand-in for Facebook Audience Network 4.x (not rebuilt): how its ads load. A placement with an
// id fills, one without gets no fill; the result is reported on the main thread, as the network
// reports it.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoader {
    private AdLoader() {
    }

    static void load(final Ad ad, final String placementId, final AdListener listener, final Runnable onFill) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Any non-empty placement id fills in this stub, while the real network can still
                // answer a valid placement with no fill or another error.
                if (placementId == null || placementId.length() == 0) {
                    listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                    return;
                }
                if (onFill != null) {
                    onFill.run();
                }
                listener.onAdLoaded(ad);
            }
        });
    }
}
