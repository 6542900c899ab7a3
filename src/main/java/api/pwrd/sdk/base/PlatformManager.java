/*
 * Picks one PlatformInterface subclass from an sdkType code, loads it by class name through
 * reflection, and then serves as the single facade that the Activity and the game call. Every
 * forwarded call checks mHasSDK first and falls back to a fixed default when no platform loaded:
 * false, 0, "" or "none", but true for onKeyDown and allowSuperOnActivityResult. When loading
 * fails, the constructor itself moves the splash flow on, because no init callback will ever run
 * to do it.
 */
package api.pwrd.sdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.permission.PermissionManager;

public class PlatformManager {
    private String TAG =  "com.freejoy.ff.base";
    private PlatformInterface mPlatform = null;
    /**
     * True only when a platform instance was created; it never changes afterwards, so the guarded
     * calls never dereference a null mPlatform.
     */
    private boolean mHasSDK = false;
    private PermissionManager permissionManager = null;

    public PlatformManager(int sdkType) {
        try {
            Log.i(TAG, "Init platform start");
            String platformPath = null;
            // SDK_TYPE_NONE and any type without a case, such as SDK_TYPE_LAOHU and SDK_TYPE_37,
            // leave platformPath null, so no platform is loaded.
            switch (sdkType) {
                case SDKConst.SDK_TYPE_NONE:
                    break;
                case SDKConst.SDK_TYPE_ONE:
                    platformPath = "api.pwrd.sdk.one.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_UC:
                    platformPath = "api.pwrd.sdk.uc.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_XIAOMI:
                    platformPath = "api.pwrd.sdk.xiaomi.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_IWPLAY:
                    platformPath = "api.pwrd.sdk.iwplay.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_EFUN:
                    platformPath = "api.pwrd.sdk.efun.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_RALLARA:
                    platformPath = "api.pwrd.sdk.rallara.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_OASIS:
                    platformPath = "api.pwrd.sdk.oasis.PlatformObject";
                    break;
                case SDKConst.SDK_TYPE_LAOHU_TEST:
                    platformPath = "com.tortatix.ff.laohu.PlatformObject";
                    break;
                default:
                    break;
            }

            if (platformPath != null) {
                Log.i(TAG, "className: " + platformPath);
                // The named class must be on the classpath, extend PlatformInterface and have a
                // public no-argument constructor; a missing class, a failed cast or a constructor
                // error is caught below and leaves mHasSDK false.
                Class<?> platformClass = Class.forName(platformPath);
                mPlatform = (PlatformInterface) platformClass.newInstance();
            }
            else {
                Log.e(TAG, "ERROR：找不到 " + platformPath);
            }

            if(mPlatform != null) {
                Log.i(TAG, "Platform has sdk");
                mHasSDK = true;
            } else {
                Log.i(TAG, "mPlatform == null! ");
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "Exception on Init SDK", ex);
        }
        // With no platform, InitSuccessCallBack and InitFailedCallBack never run, so
        // checkSplashVideo is called here instead; the null check covers construction before any
        // Activity is current.
        if (!mHasSDK) {
            MainActivity main = (MainActivity) MainActivity.currentActivity;
            if(main != null){
                main.checkSplashVideo();
            }
        }
    }

    public void onStart(){
        if (mHasSDK) {
            mPlatform.onSuperStart();
        }
    }
    public void onRestart() {
        if (mHasSDK) {
            mPlatform.onRestart();
        }
    }
    public void onResume() {
        if (mHasSDK) {
            mPlatform.onResume();
        }
    }
    public void onPause() {
        if (mHasSDK) {
            mPlatform.onPause();
        }
    }
    public void onStop() {
        if (mHasSDK) {
            mPlatform.onStop();
        }
    }
    public void onDestroy() {
        if (mHasSDK) {
            mPlatform.onDestroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an SDK this reports the key as handled.
        return mHasSDK ? mPlatform.onKeyDown(keyCode, event) : true;
    }
    public void onConfigurationChanged(Configuration newConfig) {
        if (mHasSDK) {
            mPlatform.onConfigurationChanged(newConfig);
        }
    }
    /**
     * Returns true when no SDK is loaded.
     */
    public boolean allowSuperOnActivityResult(int requestCode, int resultCode, Intent data) {
        return mHasSDK ? mPlatform.allowSuperOnActivityResult(requestCode, resultCode, data) : true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHasSDK) {
            mPlatform.onSuperActivityResult(requestCode, resultCode, data);
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mHasSDK) {
            mPlatform.onSuperRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    public void onNewIntent(Intent intent) {
        if (mHasSDK) {
            mPlatform.onNewIntent(intent);
        }
    }
    /**
     * False without an SDK; otherwise true only after the platform has called InitSuccessCallBack.
     */
    public boolean initIsSuccess() {
        return mHasSDK ? mPlatform.initIsSuccess() : false;
    }

    /**
     * onCreate also calls Init, so calling this after onCreate runs the platform's DoInit a second
     * time.
     */
    public void InitSDK() {
        if (mHasSDK) {
            mPlatform.Init();
        }
    }
    
    public void Login() {
        if (mHasSDK) {
            mPlatform.Login();
        }
    }

    public void Logout() {
        if (mHasSDK) {
            mPlatform.Logout();
        }
    }

    public void PayOrder(int serverId,String orderNum,String productId,String productName,int productPrice,int productNum,
                                       String productDesc,String extra,String url,String roleInfo,String uid,String paySign) {
        if (mHasSDK) {
            mPlatform.PayOrder(serverId,orderNum,productId,productName,productPrice,productNum,
                    productDesc,extra,url,roleInfo,uid,paySign);
        }
    }

    /**
     * Returns 0 when no SDK is loaded.
     */
    public int GetSdkType() {
        return mHasSDK ? mPlatform.GetSdkType() : 0;
    }
    public long GetAppID() {
        return mHasSDK ? mPlatform.GetAppID() : 0;
    }

    /**
     * Calls the protected Do* hooks directly, which works because this class is in the same
     * package as PlatformInterface.
     */
    public int getChannelID() {
        return mHasSDK ? mPlatform.DoGetChannelID() : 0;
    }

    public int getSubChannelID() {
        return mHasSDK ? mPlatform.DoGetSubChannelID() : 0;
    }

    public String getChannelName() {
        return mHasSDK ? mPlatform.DoGetChannelName() : "none";
    }

    public String GetUserId() {
        return mHasSDK ? mPlatform.GetUserID() : "";
    }
    public String GetUserToken() {
        return mHasSDK ? mPlatform.GetUserToken() : "";
    }
    /**
     * Each submit method maps to one SubmitInfoType; none of them uses ACHIVEMENT, and
     * achievements go through submitAchivement instead.
     */
    public void submitloginInfo(String info) {
        if (mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.LOGIN, info);
        }
    }
    public void submitCreateRoleInfo(String info) {
        if (mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.CREATE_ROLE, info);
        }
    }
    public void submitRoleLevelChange(String info) {
        if (mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.ROLE_LEVEL_CHANGE, info);
        }
    }
    public void submitRoleVipLevelChange(String info) {
        if (mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.ROLE_VIP_LEVEL_CHANGE, info);
        }
    }
    public void submitFirstCharge(String info) {
        if (mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.FIRST_CHARGE, info);
        }
    }
    public void submitResourceLoaded(String info) {
        if (mHasSDK) {
            mPlatform.SubmitRoleInfo(SDKConst.SubmitInfoType.RESOURCE_LOADED, info);
        }
    }

    public boolean waitPlatformExit() {
        return mHasSDK ? mPlatform.waitPlatformExit() : false;
    }

    public void ShareImage(String shareChannel, String shareTitle, String desc, String filePath) {
        if (mHasSDK) {
            mPlatform.ShareImage(shareChannel,shareTitle,desc,filePath);
        }
    }

    public void showExitView(){
        if(mHasSDK){
            mPlatform.showExitView();
        }
    }

    public void onAttachedToWindow() {
        if (mHasSDK) {
            mPlatform.onAttachedToWindow();
        }
    }

    /**
     * Order matters: onSuperCreate sets the package name and starts the permission request before
     * Init, so DoInit can already read manifest meta-data.
     */
    public void onCreate(Bundle savedInstanceState) {
        if(mHasSDK){
            mPlatform.onSuperCreate(savedInstanceState);
            mPlatform.Init();
        }

    }

    public void ChangeLanguage(String lang) {
        if(mHasSDK){
            mPlatform.ChangeLanguage(lang);
        }
    }

    public void submitAchivement(String achivement) {
        if(mHasSDK){
            mPlatform.submitAchivement(achivement);
        }
    }

    /**
     * Returns the platform's reply, or an empty string when no SDK is loaded.
     */
    public String sendCustomMessage(String cmd, String param) {
        if (mHasSDK) {
            return mPlatform.sendCustomMessage(cmd, param);
        }
        return "";
    }

}
