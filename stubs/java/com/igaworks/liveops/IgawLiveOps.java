// Stand-in for IGAWorks LiveOps (push and notice popups; a service, not rebuilt): records what it
// is told through IgawCommon.report. It reaches no server, so it has no popup resources: a
// resource request answers "no new data" and a popup shows nothing.
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public class IgawLiveOps {

    public static void initialize(Context context) {
        IgawCommon.report("LiveOps initialize");
    }

    public static void setNotificationIconStyle(Context context, String smallIcon, String largeIcon, int color) {
        IgawCommon.report("LiveOps notification icons " + smallIcon + " " + largeIcon + " " + Integer.toHexString(color));
    }

    public static void requestPopupResource(Context context, final LiveOpsPopupResourceEventListener listener) {
        IgawCommon.report("LiveOps requestPopupResource");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveResource(false);
            }
        });
    }

    public static void resume(Activity activity) {
        IgawCommon.report("LiveOps resume");
    }

    /** listener: told when the popup closes; never, as none shows. */
    public static void showPopUp(Activity activity, String spaceKey, Object listener) {
        IgawCommon.report("LiveOps showPopUp " + spaceKey);
    }

    public static void enableService(Context context, boolean enable) {
        IgawCommon.report("LiveOps enableService " + enable);
    }

    public static void flush(Context context) {
        IgawCommon.report("LiveOps flush");
    }
}
