/*
 * Reports whether the calling process or this app holds both RECORD_AUDIO and INTERNET, giving
 * true only when each check returns PERMISSION_GRANTED.
 */
package mobi.normerio.lib.phone;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsUtils {
    public static boolean checkArcVoicePermissions(Context context) {
        return (checkPermission(context, Manifest.permission.RECORD_AUDIO) &&
                checkPermission(context, Manifest.permission.INTERNET));
    }

    /**
     * Any result other than PERMISSION_GRANTED counts as not held.
     */
    private static boolean checkPermission(Context context, String permissionName) {
        int res = context.checkCallingOrSelfPermission(permissionName);

        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
