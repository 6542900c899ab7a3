/*
 * Routes crash-report setup to the Bugly CrashReport library behind IBuglyWrapper, so a no-op
 * implementation can take its place. initCrashReport calls the library's static initializer
 * directly. createInstance separately tries to build a CrashReport object by reflection, and it
 * only logs if that fails.
 */
package com.tortatix.ff.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class BuglyWrapper implements IBuglyWrapper {

    private static String TAG = "com.example.ff";

    private CrashReport crash;
    /**
     * Logs the crash type and message when crash handling starts; returning null adds no extra
     * key-value data to the report.
     */
    private CrashReport.CrashHandleCallback crashCallback = new CrashReport.CrashHandleCallback() {

        @Override
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack)  {
            Log.i(TAG, "onBuglyCrashHandleStart " + crashType + " " + errorMessage);
            return null;
        }
    };

    public void createInstance() {
        String className = "com.tencent.bugly.crashreport.CrashReport";
        try {
            // On any failure, crash stays null and only a log line is written.
            crash = (CrashReport) Class.forName(className).newInstance();
        }
        catch (ClassNotFoundException e) {
            Log.i(TAG, "找不到 CrashReport 类： " + e.getMessage());
        }
        catch (Exception e) {
            Log.i(TAG, "创建Bugly.CrashReport实例失败： " + e.getMessage());
        }
    }

    @Override
    public void initCrashReport(Context context, String buglyAppid, boolean debug) {
        CrashReport.initCrashReport(context, buglyAppid, debug);
    }

}
