/*
 * Needs no context, as it reads the system density: 10 dp at density 2.625 rounds from 26.25 to
 * 26.
 */
package com.naver.glink.android.sdk.util;

import android.content.res.Resources;

public class PrefsStore {

    /**
     * Converts density independent pixels to pixels of this device's screen, rounded.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
