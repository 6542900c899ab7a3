// Stand-in for support-v4's ContextCompat, over the platform calls it wraps.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        // This needs API 23, whereas support-v4 drops the theme on older platforms.
        return context.getResources().getColor(id, context.getTheme());
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
