/*
 * No-op IBuglyWrapper: initCrashReport ignores all its arguments, so crash reporting stays off.
 */
package com.tortatix.ff.bugly;

import android.content.Context;

public class EmptyBugly implements IBuglyWrapper {

    @Override
    public void initCrashReport(Context context, String buglyAppid, boolean debug) {
        // do nothing
    }
}
