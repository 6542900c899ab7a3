/*
 * Makes a support Pair with its types inferred from the arguments.
 */
package com.naver.glink.android.sdk.configure;

import android.support.v4.util.Pair;

public class PairUtil {

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<>(first, second);
    }
}
