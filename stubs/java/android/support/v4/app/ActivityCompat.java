// Stand-in for support-v4's ActivityCompat, over the platform call it wraps (API 23+).
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // This always makes the platform call, which needs API 23, whereas support-v4 answers
        // older devices itself.
        activity.requestPermissions(permissions, requestCode);
    }
}
