/*
 * Relaunch asks the package manager for the launch intent, starts it and then kills the current
 * process. The kill must come last, since nothing after it runs. With no launch intent, the call
 * logs and changes nothing.
 */
package api.pwrd.core.restart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

/**
 * Restarts the app: starts the launcher activity in a fresh task, ends the old activity and then
 * this process, so the launcher comes up in a new one.
 */
public class ProcessPhoenix {
    private static final String TAG = "com.freejoy.ff.restart";

    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            Log.e(TAG, "no launcher activity in " + context.getPackageName());
            return;
        }
        // CLEAR_TASK removes the old task's activities so the launcher comes up alone. CLEAR_TASK
        // only works together with NEW_TASK, and NEW_TASK is also needed to start from a context
        // that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // This comes after startActivity so the start request has already been sent to the system
        // before the process ends.
        Process.killProcess(Process.myPid());
    }
}
