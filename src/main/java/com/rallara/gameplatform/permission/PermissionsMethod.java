/*
 * Checks or requests one runtime permission and reports a boolean through
 * onPermissionsGetListener. Below API 23, getPermission reports true at once. Otherwise
 * android60Permission reports true if the permission is already granted. If the Activity says a
 * rationale should be shown, it posts a message that opens an OK/Cancel dialog, and otherwise it
 * calls requestPermissions directly. requestPermissions hands the request to PermissionsManager
 * and maps onGranted to true, and onDenied to false with a toast. The listener is kept in a single
 * field, so a second getPermission call before the first resolves redirects all pending results to
 * the newer listener.
 */
package com.rallara.gameplatform.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.rallara.gameplatform.popwindow.UiStringValues;
import com.fl.gamehelper.ui.widget.TipToast;

public class PermissionsMethod {

    /**
     * On API 23 and above this must be an Activity, because it is cast to Activity for the
     * rationale check and the request.
     */
    private Context context;
    public PermissionsMethod(Context context){
        this.context=context;
    }

    /**
     * The one listener that every path reports to: the direct check, both dialog buttons and both
     * request outcomes.
     */
    public onPermissionsGetListener permissionsGetListener;
    public void getPermission(String permissionString,onPermissionsGetListener permissionsGetListener) {
        this.permissionsGetListener=permissionsGetListener;
        // Before Android 6.0 (API 23), permissions are granted at install time, so no runtime
        // check is made and the result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            android60Permission(permissionString);
        }else{
            permissionsGetListener.onResult(true);
        }

    }

    private void android60Permission(String permissionString){
        // Context.checkSelfPermission exists only from API 23, which the caller's version check
        // guarantees.
        int permissionState = context.checkSelfPermission(permissionString);
        System.out.println("--------permissionString->"+permissionString);
        System.out.println("--------hasWriteContactsPermission->"+permissionState);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            System.out.println("----->1");
            permissionsGetListener.onResult(true);
        }else{
            System.out.println("----->2");

            // The platform returns true when the user has denied this permission before without
            // choosing not to be asked again.
            if (((Activity) context).shouldShowRequestPermissionRationale(permissionString)) {
                System.out.println("----->4");
                // Rather than showing the dialog inline, this sends it through mHandler as what 1,
                // with the permission string in obj for showMessageOKCancel.
                Message message=new Message();
                message.obj=permissionString;
                message.what=1;
                mHandler.sendMessage(message);

            }else{
                System.out.println("----->3");
                requestPermissions(permissionString);

            }

        }
    }


    /**
     * Bound to the Looper of the thread that constructs PermissionsMethod; only what 1 is handled,
     * and any other message is ignored.
     */
    private Handler mHandler=  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String permissionString = (String) msg.obj;
                    showMessageOKCancel(permissionString);
                    break;


            }
        }
    };


    private void requestPermissions(String permissionString){
        // Always asks for WRITE_EXTERNAL_STORAGE along with the given permission, so a request for
        // CAMERA asks for both in one call.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) context, new String[] {permissionString,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction(){
            @Override
            public void onGranted() {
                System.out.println("----->5");
                permissionsGetListener.onResult(true);
            }

            @Override
            public void onDenied(String permission) {
                System.out.println("----->6");
                permissionsGetListener.onResult(false);
                // The toast text comes from a string array indexed by
                // UiStringValues.LANGUAGEINDEX, as do all dialog texts below.
                TipToast.getToast(context).show(UiStringValues.PERMISSION_ALERTDIALOGSETNO[UiStringValues.LANGUAGEINDEX]);
            }
        });
    }

    private void showMessageOKCancel(final String permissionString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog can't be dismissed with back or an outside tap, and one of
        // the two buttons always decides the result.
        builder.setMessage(UiStringValues.PERMISSION_ALERTDIALOGSETMESSAGE[UiStringValues.LANGUAGEINDEX])
                .setCancelable(false)
                .setTitle(UiStringValues.PERMISSION_ALERTDIALOGSETTITLE[UiStringValues.LANGUAGEINDEX])
                .setPositiveButton(UiStringValues.PERMISSION_ALERTDIALOGSETPOSITIVE[UiStringValues.LANGUAGEINDEX], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK goes on to the system request, whose outcome reaches the listener
                        // through requestPermissions.
                        requestPermissions(permissionString);
                    }
                })
                .setNegativeButton(UiStringValues.PERMISSION_ALERTDIALOGSETNEGATIVE[UiStringValues.LANGUAGEINDEX], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel reports false without asking the system at all.
                        permissionsGetListener.onResult(false);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }







    /**
     * Receives the final outcome, true if the permission is available and false if it was refused
     * in the dialog or by the user.
     */
    public interface onPermissionsGetListener{
        public abstract void onResult(boolean success);
    }



}
