/*
 * Runs a runtime-permission request for MainActivity.currentActivity through a chain of dialogs.
 * requestPermissions stores the list and, on Android 6.0 or later, checks it; if anything is
 * missing, an explanation dialog leads to the system request. The result comes back through
 * onRequestPermissionsResult, which the host activity has to forward. A denial leads either to a
 * dialog offering to ask again or, when the system will no longer show a rationale, to one that
 * opens the app settings screen, whose return is handled by onActivityResult. The callback gets
 * true once everything is granted, or false when the user declines in a dialog.
 */
package api.pwrd.core.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import api.pwrd.core.main.MainActivity;

import com.tortatix.ff.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests runtime permissions for the current activity, explaining the request
 * in a dialog first and sending the user to the app settings screen when a
 * permission was permanently denied.
 */

public class PermissionManager {

    /**
     * Permission result listener, used to notify caller of the permission result.
     */
    public interface PermissionResultCallback {
        /**
         * Called when the permission request has finished.
         * @param granted true if all permission was grant.
         */
        void onPermissionResult(boolean granted);
    }

    /**
     * Shared by the permission request and the settings screen launch, so
     * onRequestPermissionsResult and onActivityResult both ignore any other request code.
     */
    private final int REQUEST_CODE = 133;

    /**
     * Set by requestPermissions and reused by every later request and recheck in the same flow.
     */
    private String [] permissions;

    private PermissionResultCallback callback;

    public PermissionManager(PermissionResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Wait for all permissions grant.
     */
    public void requestPermissions(String[] permissions) {
        // Below Android 6.0 permissions are granted at install time, so the callback gets true at
        // once and no dialog is shown.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            this.permissions = permissions;
            filterPermissions();
        }
        else{
            callback.onPermissionResult(true);
        }
    }

    /**
     * Collects the permissions that checkSelfPermission does not report as granted; if none remain
     * the callback gets true, otherwise the explanation dialog starts the request.
     */
    private void filterPermissions(){
        List<String> notGranted = new ArrayList<String>();
        for(int i = 0; i < permissions.length ; ++ i)
        {
            String permission = permissions[i];
            int result = ContextCompat.checkSelfPermission(MainActivity.currentActivity, permission);
            if(result != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        String [] unGrantedPermissions = new String[notGranted.size()];
        if(notGranted.size() > 0){
            notGranted.toArray(unGrantedPermissions);
            showDialogTipExplain();
        }
        else
        {
            callback.onPermissionResult(true);
        }
    }

    private void showDialogTipExplain(){
        // Back presses and outside taps cannot dismiss this dialog, so the flow only continues
        // through its button.
        new AlertDialog.Builder(MainActivity.currentActivity)
        .setTitle(R.string.permission_title)
        .setMessage(R.string.permission_require_message)
        .setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPermissionsRequest();
            }
        })
        .setCancelable(false)
        .show();
    }

    private void showPermissionsRequest()
    {
        // The answer arrives asynchronously in onRequestPermissionsResult with REQUEST_CODE, once
        // the activity passes it on.
        ActivityCompat.requestPermissions(MainActivity.currentActivity, permissions, REQUEST_CODE);
    }

    /**
     * Holds the most recent retry or settings dialog so onActivityResult can close it once the
     * permissions are granted.
     */
    private AlertDialog dialog;

    /**
     * Shown after a denial that the system can still ask about; the positive button repeats the
     * system request and the negative one ends the flow with false.
     */
    private void showDialogTipUserRequestPermission(){
        dialog = new AlertDialog.Builder(MainActivity.currentActivity)
        .setTitle(R.string.permission_title)
        .setMessage(R.string.permission_goto_setting_message)
        .setPositiveButton(R.string.permission_resetting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPermissionsRequest();
            }
        })
        .setNegativeButton(R.string.permission_do_not_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onPermissionResult(false);
            }
        })
        .setCancelable(false)
        .show();
    }

    /**
     * Shown when a denied permission can no longer be requested through the system dialog; the
     * positive button opens app settings and the negative one ends the flow with false.
     */
    private void showDialogTipUserGoToAppSetting(){
        dialog = new AlertDialog.Builder(MainActivity.currentActivity)
        .setTitle(R.string.permission_title)
        .setMessage(R.string.permission_goto_setting_message)
        .setPositiveButton(R.string.permission_go_to_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToAppSetting();
            }
        })
        .setNegativeButton(R.string.permission_do_not_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onPermissionResult(false);
            }
        })
        .setCancelable(false)
        .show();
    }

    // Opens the settings screen of this application.
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", MainActivity.currentActivity.getPackageName(), null);
        intent.setData(uri);
        // Started for a result so that onActivityResult runs with REQUEST_CODE when the user
        // returns and rechecks the permissions.
        MainActivity.currentActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Builds a string resource name from the permission and looks it up by name, e.g.
     * "android.permission.CAMERA" becomes "permission_CAMERA_title"; returns "" and logs an error
     * when no such resource exists.
     */
    private static String _GetTitle(String permission) {
        final String prefix = "android.permission.";
        // substring drops the first 19 characters, the length of the prefix, without checking that
        // the prefix is present; a name shorter than 19 characters throws.
        String resName = "permission_" + permission.substring(prefix.length()) + "_title";
        Context ctx = MainActivity.currentActivity.getBaseContext();
        int res = ctx.getResources().getIdentifier(resName, "string", ctx.getPackageName());
        String rst = "";
        if (res == 0) {
            Log.e("com.tortatix.ff", "请在资源中添加string " + resName + "，作为权限弹窗的标题");
        } else {
            rst = MainActivity.currentActivity.getString(res);
        }
        return rst;
    }
        
    /**
     * Same lookup as _GetTitle with a "_message" suffix, e.g. "permission_CAMERA_message".
     */
    private static String _GetMessage(String permission) {
        final String prefix = "android.permission.";
        String resName = "permission_" + permission.substring(prefix.length()) + "_message";
        Context ctx = MainActivity.currentActivity.getBaseContext();
        int res = ctx.getResources().getIdentifier(resName, "string", ctx.getPackageName());
        String rst = "";
        if (res == 0) {
            Log.e("com.tortatix.ff", "请在资源中添加string " + resName + "，作为权限弹窗的内容");
        } else {
            rst = MainActivity.currentActivity.getString(res);
        }
        return rst;
    }

    /**
     * Reads the permission and result arrays passed in by the system index by index, not the
     * stored field.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode != REQUEST_CODE) return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean goToSetting = false;
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; ++i) {
                String permission = permissions[i];
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    allGranted = false;
                    // user rejected the permission
                    boolean askMeLater = MainActivity.currentActivity.shouldShowRequestPermissionRationale(permission);
                    // For a permission that was just denied, false means the system will not show
                    // its dialog for it again, so only the settings screen can grant it.
                    if (!askMeLater) {
                        // One such permission is enough to choose the settings dialog over the
                        // retry dialog.
                        goToSetting = true;
                    }
                }
            }

            if(allGranted)
            {
                callback.onPermissionResult(true);
            }
            else
            {
                if(goToSetting){
                    this.showDialogTipUserGoToAppSetting();
                }
                else
                {
                    this.showDialogTipUserRequestPermission();
                }
            }
        }
    }

    /**
     * Runs when the user returns from the settings screen; no grant results come back, so
     * checkSelfPermission rereads the current state of each stored permission.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode != REQUEST_CODE) return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; ++i) {
                String permission = permissions[i];
                int result = ContextCompat.checkSelfPermission(MainActivity.currentActivity, permission);
                if(result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if(allGranted)
            {
                // Closes the last retry or settings dialog if it is still on screen before
                // reporting success.
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                callback.onPermissionResult(true);
            }
            else
            {
                // Permissions still missing after a visit to settings lead back to the retry
                // dialog.
                this.showDialogTipUserRequestPermission();
            }
        }
    }
}
