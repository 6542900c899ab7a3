/*
 * Process-wide static state shared across platform code: the platform object, a Context, a Google
 * API client, a Naver uid, and the log tag.
 */
package com.rallara.gameplatform;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * 存放各种常量
 */

public class Constant {
    public static FlGamePlatform mFlGamePlatform = null;
    public static Context context=null;
    public static final String FLLOGTAG = "fl"; //为Log日志的标识
    public static GoogleApiClient mGoogleApiClient = null;

    public static String naverUid;

}
