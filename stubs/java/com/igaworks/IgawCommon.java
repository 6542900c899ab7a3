// Stand-in for the IGAWorks SDK's common entry (an analytics service, not rebuilt): it keeps, in
// order, what the app tells IGAWorks (this class, IgawAdbrix, IgawLiveOps) and prints each as
// "igaw> ...". No deferred link ever arrives, as no ad campaign brought the player.
package com.igaworks;

import android.app.Activity;
import android.content.Context;

import com.igaworks.interfaces.DeferredLinkListener;

import java.util.ArrayList;
import java.util.List;

public class IgawCommon {
    /** What the app reported, in order (e.g. "firstTimeExperience Login"). */
    public static final List<String> reports = new ArrayList<String>();

    public static void report(String what) {
        synchronized (reports) {
            reports.add(what);
        }
        System.out.println("igaw> " + what);
    }

    public static void setUserId(Context context, String userId) {
        report("setUserId " + userId);
    }

    public static void startApplication(Context context) {
        report("startApplication");
    }

    public static void setDeferredLinkListener(Context context, DeferredLinkListener listener) {
        report("setDeferredLinkListener");
    }

    public static void startSession(Activity activity) {
        report("startSession");
    }

    public static void endSession() {
        report("endSession");
    }

    public static void protectSessionTracking(Activity activity) {
        report("protectSessionTracking");
    }
}
