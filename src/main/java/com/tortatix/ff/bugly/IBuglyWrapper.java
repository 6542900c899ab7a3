/*
 * Single-method contract for starting crash reporting with an app id and a debug flag.
 */
package com.tortatix.ff.bugly;

import android.content.Context;

public interface IBuglyWrapper {

    void initCrashReport(Context context, String buglyAppid, boolean debug);
}
