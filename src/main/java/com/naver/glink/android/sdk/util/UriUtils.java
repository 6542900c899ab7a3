/*
 * Passes a string straight to Uri.parse and returns the result.
 */
package com.naver.glink.android.sdk.util;

import android.net.Uri;

public class UriUtils {

    public static Uri parse(String uri) {
        return Uri.parse(uri);
    }
}
