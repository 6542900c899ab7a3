/*
 * Base class for a channel SDK adapter that the game's Activity drives and that reports back to
 * Unity. Public entry points such as Init, Login, Logout and PayOrder only forward to abstract Do*
 * hooks. Each subclass ends those flows by calling one of the protected callbacks, which send a
 * named message and a comma-joined payload through UnityMessenger.SendMessageToMain. The shared
 * state is the init flag, the user id and token kept by a successful login, the package name and
 * the permission manager. onSuperCreate must run first: it sets packageName, which GetMetaData and
 * isThirdPay need, and it starts the permission request whose results the onSuper* forwarders
 * route back.
 */
package api.pwrd.sdk.base;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.permission.PermissionManager;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.core.util.CopyFileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 实现类的build文件里，需要在manifest 的 application 里配置 MetaData ，至少也要写一个空的，
 * 要不会找不到，如：
 * <meta-data
 *     android:name="THIRD_PAY"
 *     android:value="true" />
 */

public abstract class PlatformInterface {
    /**
     * Log tag for the permission, login, pay and share log lines below.
     */
    private static final String TAG = "com.tortatix.ff";

    /**
     * Set only by InitSuccessCallBack and never reset, so initIsSuccess stays true after one
     * successful init; a failed init leaves it false.
     */
    private boolean isInited = false;
    /**
     * Both start empty and are replaced only by LoginSuccessCallback; LogoutSuccessCallBack leaves
     * them as they are, so GetUserID and GetUserToken keep returning the last login's values.
     */
    private String platformUserID = "";
    private String token = "";
    /**
     * Created only by RequestPermission, and only when GetNecessaryPermissions returns at least
     * one entry; otherwise it stays null, which is why both forwarders check it.
     */
    private PermissionManager permissionManager;

    /**
     * Placeholder order id that the no-argument pay callbacks and PayFailedCallBack(String) put in
     * the first field of the payload.
     */
    private static final String DEFAULT_ORDER_ID = "{unknown sdk order id}";

    /**
     * Reads the boolean THIRD_PAY entry of the application meta-data, false when the key is
     * absent; the value becomes the last field of the LoginSuccess payload.
     */
    protected boolean isThirdPay() {
        return GetMetaData().getBoolean("THIRD_PAY", false);
    }

    protected String packageName;

    /**
     * Looks up this app's own package, so packageName must already be set by onSuperCreate; on any
     * exception it logs and returns null.
     */
    protected Bundle GetMetaData() {
        MainActivity act = (MainActivity) MainActivity.currentActivity;
        Bundle mateData = null;
        try {
            PackageManager pm = act.getPackageManager();
            // GET_META_DATA is the flag that makes applicationInfo.metaData filled in; without it
            // the bundle is null.
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA
                    | PackageManager.GET_CONFIGURATIONS);
            mateData = info.applicationInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(packageName, e.getMessage());
        }
        return mateData;
    }

    /**
     * Entry point used by PlatformManager.onCreate; because this method is final, subclasses
     * override onCreate instead.
     */
    public final void onSuperCreate(Bundle savedInstanceState) {
        packageName = MainActivity.currentActivity.getPackageName();
        // runOnUiThread runs the request at once when already on the UI thread, and then it
        // happens before onCreate below; from any other thread it is queued.
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestPermission();
            }
        });
        onCreate(savedInstanceState);
    }

    public void onCreate(Bundle savedInstanceState){}

    public final void onSuperStart() {
        onStart();
    }

    protected void onStart() {}

    public void onRestart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}

    public void onAttachedToWindow() {}
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回true表示当前方法已处理返回事件
        // 返回false表示当前方法不处理，交给Unity处理
        return false;
    }
    public void onConfigurationChanged(Configuration newConfig) {}
    /**
     * Default true; PlatformManager passes this value back to its caller unchanged and returns
     * true itself when no SDK is loaded.
     */
    public boolean allowSuperOnActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    /**
     * The permission manager sees the result before the subclass hook, and only when a permission
     * request was started.
     */
    public final void onSuperActivityResult(int requestCode, int resultCode, Intent data) {
        if (permissionManager != null) {
            permissionManager.onActivityResult(requestCode, resultCode, data);
        }
        onActivityResult(requestCode, resultCode, data);
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Same order as onSuperActivityResult: the permission manager first, then the subclass hook.
     */
    public final void onSuperRequestPermissionsResult(int requestCode,
                                                      String[] permissions,
                                                      int[] grantResults)
    {
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    public void onNewIntent(Intent intent) {}
    public boolean initIsSuccess() { return isInited; }

    // 各子类用自己实现的 DoInit 方法，不要覆写 Init 方法
    public final void Init() {
        DoInit();
    }
    
    /**
     * 请求权限，如果 GetNecessaryPermissions 返回的权限列表为空，则不请求；用户拒绝时结束 Activity
     */
    protected void RequestPermission() {
        // With the default empty list nothing is requested and OnPermissionAllowed is never
        // called, so a subclass that needs that hook must list at least one permission.
        String[] permissions = GetNecessaryPermissions();
        if (permissions.length > 0) {
            permissionManager = new PermissionManager(new PermissionManager.PermissionResultCallback() {
                @Override
                public void onPermissionResult(boolean result) {
                    Log.i(TAG, "用户允许权限了吗？：" + result);
                    // A denial closes the current Activity; only a grant reaches
                    // OnPermissionAllowed.
                    if (!result) {
                        MainActivity.currentActivity.finish();
                    }
                    else {
                        OnPermissionAllowed();
                    }
                }
            });
            permissionManager.requestPermissions(permissions);
        }
    }

    protected void OnPermissionAllowed() {
    }

    /************************************** 对外接口 **********************************************/
    public void Login()
    {
        DoLogin();
    }

    public void Logout()
    {
        DoLogout();
    }

    public void PayOrder(int serverId, String orderNum,String productId,
                                     String productName, int productPrice, int productNum,
                                     String productDesc, String extra, String url,
                                     String roleInfo, String uid, String paySign)
    {
        DoPayOrder(serverId, orderNum, productId, productName,
                productPrice, productNum, productDesc, 
                extra, url, roleInfo, uid, paySign);
    }

    public int GetSdkType()
    {
        return DoSdkType();
    }

    public long GetAppID()
    {
        return DoGetAppID();
    }
    public String GetUserID()
    {
        return DoGetUserID();
    }
    public String GetUserToken()
    {
        return DoGetUserToken();
    }
    
    /**
     * Default does nothing; PlatformManager calls it with the SubmitInfoType that matches each of
     * its submit methods.
     */
    public void SubmitRoleInfo(SDKConst.SubmitInfoType type, String info) {
        // sub class implements this
    }

    /**
     * Override 这个方法记得调用 InitSuccessCallBack / InitFailedCallBack
     */
    protected abstract void DoInit();
    /**
     * Override 这个方法记得调用 LoginSuccessCallback / LoginFailedCallBack
     */
    protected abstract void DoLogin();
    /**
     * Override 这个方法记得调用 LogoutSuccessCallBack
     */
    protected abstract void DoLogout();
    /**
     * Override 这个方法记得调用 PaySuccessCallBack / PayFailedCallBack
     */
    protected abstract void DoPayOrder(int serverId, String orderNum,String productId,
                                       String productName, int productPrice, int productNum,
                                       String productDesc, String extra, String url,
                                       String roleInfo, String uid, String paySign);
    protected abstract int DoSdkType();

    protected abstract long DoGetAppID();
    protected abstract int DoGetChannelID();

    /**
     * @return sub-channel id
     */
    protected int DoGetSubChannelID() {
        return 0;
    }
    protected abstract String DoGetChannelName();

    /**
     * Final getters for the values LoginSuccessCallback stores; both are empty strings until then.
     */
    protected final String DoGetUserID()
    {
        return platformUserID;
    }
    protected final String DoGetUserToken() {
        return token;
    }

    /**
     * Default false; PlatformManager also returns false when no SDK is loaded.
     */
    public boolean waitPlatformExit() {
        return false;
    }

    /**
     * The default empty array makes RequestPermission do nothing.
     */
    public String[] GetNecessaryPermissions() {
        return new String[] {};
    }

    public void ShareImage(String shareChannel, String shareTitle, String desc, String filePath) {
    }

    /**
     * Returns null when the file cannot be opened; BitmapFactory.decodeStream also yields null for
     * data it cannot decode.
     */
    public final Bitmap getBitmap(String filepath) {
        FileInputStream fis=null;
        try {
            fis=new FileInputStream(filepath);
        } catch (FileNotFoundException e) {
            MainActivity currentActivity = (MainActivity) MainActivity.currentActivity;
            Log.e(currentActivity.getPackageName(), "ERROR: 找不到要分享的图片：" + filepath);
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(fis);

        // The stream is closed only after decoding; a failing close is printed and the decoded
        // bitmap is still returned.
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Always writes to the same fixed path, so successive shares reuse one file; returns that path
     * on success, or null when the copy reports failure.
     */
    protected String CopyShareJpgToSDCard(String sourceFilePath) {
        String destFilePath = "/sdcard/share.jpg";
        boolean success = CopyFileUtil.copyFile(sourceFilePath, destFilePath, true);
        if (!success) {
            Log.e(TAG, "无法在 /sdcard/share.jpg 创建图片");
        }
        return success ? destFilePath : null;
    }

    /**
     * Returns null when the text is not a valid JSON object, after printing the parse error, so
     * callers must check for null.
     */
    public JSONObject getJsonObject(String jsonData) {
        JSONTokener jsonParser = new JSONTokener(jsonData);
        JSONObject obj = null;

        try {
            obj = new JSONObject(jsonParser);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return obj;
    }
    /**
     * By default asks Unity to quit with the QuitGame message; PlatformManager calls this only
     * when an SDK is loaded.
     */
    public void showExitView() {
        UnityMessenger.SendMessageToMain("QuitGame", "");
    }

    public void ChangeLanguage(String lang) {
    }

    public void submitAchivement(String achivement) {

    }

    /**
     * Default returns an empty string, the same value PlatformManager returns when no SDK is
     * loaded.
     */
    public String sendCustomMessage(String cmd, String param) {
        return "";
    }

    /*********************************回调**************************************/
    protected void InitSuccessCallBack()
    {
        // The flag is set before Unity is told, so initIsSuccess already reports true while
        // InitSuccess is handled.
        isInited = true;
        UnityMessenger.SendMessageToMain("InitSuccess", "");
        MainActivity mainActivity = (MainActivity) MainActivity.currentActivity;
        // Both init outcomes end in checkSplashVideo, so the splash flow continues whether init
        // succeeds or fails.
        mainActivity.checkSplashVideo();
    }

    protected void InitFailedCallBack(String reason) {
        UnityMessenger.SendMessageToMain("InitFailed", reason);
        MainActivity mainActivity = (MainActivity) MainActivity.currentActivity;
        mainActivity.checkSplashVideo();
    }

    //发送登陆事件回调
    protected void LoginSuccessCallback(String platformUserID, String token, String password, String msg)
    {
        // Payload is uid,token,password,msg,thirdPay, and only msg has its commas escaped as %2C.
        // Example: uid 42, token abc, empty password, msg "ok, done" and THIRD_PAY false give
        // "42,abc,,ok%2C done,false".
        String loginResult = String.format("%s,%s,%s,%s,%s",
                platformUserID, token, password, msg.replace(",", "%2C"), isThirdPay());
        // Stored after the payload is built and before Unity is told, so GetUserID already returns
        // the new id while LoginSuccess is handled.
        this.platformUserID = platformUserID;
        this.token = token;
        Log.i(TAG, "Login success, uid: " + platformUserID);
        UnityMessenger.SendMessageToMain("LoginSuccess", loginResult);
    }

    protected void LoginCancelledCallBack() {
        UnityMessenger.SendMessageToMain("SDKLog", "SDK Login Cancelled!");
        UnityMessenger.SendMessageToMain("LoginCanceled", "");
    }

    protected void LoginFailedCallBack() {
        UnityMessenger.SendMessageToMain("SDKLog", "SDK Login Failed!");
        UnityMessenger.SendMessageToMain("LoginFailed", "");
    }

    protected void LoginFailedCallBack(String reason) {
        UnityMessenger.SendMessageToMain("SDKLog", "SDK Login Failed!");
        UnityMessenger.SendMessageToMain("LoginFailed", reason);
    }

    protected void LogoutSuccessCallBack()
    {
        UnityMessenger.SendMessageToMain("Logout", "suc");
        UnityMessenger.SendMessageToMain("SDKLog", "SDK Logout!");
    }

    protected void LogoutFailedCallBack(String reason) {
        UnityMessenger.SendMessageToMain("Logout", "fail:" + reason);
    }

    /**
     * Pay payloads are "orderId,reason" with neither part escaped; for example
     * PayFailedCallBack("timeout") sends "{unknown sdk order id},timeout" as PayFailed.
     */
    protected void PaySuccessCallBack()
    {
        PaySuccessCallBack(DEFAULT_ORDER_ID, "success");
    }
    protected void PaySuccessCallBack(String sdkOrderId, String reason) {
        String params = sdkOrderId + "," + reason;
        Log.i(TAG, "pay succeed: " + params);
        UnityMessenger.SendMessageToMain("PaySuccess", params);
    }
    protected void PayCancelledCallBack() {
        PayCancelledCallBack(DEFAULT_ORDER_ID, "cancelled");
    }
    protected void PayCancelledCallBack(String sdkOrderId, String reason) {
        String params = sdkOrderId + "," + reason;
        Log.i(TAG, "pay cancelled: " + params);
        UnityMessenger.SendMessageToMain("PayCanceled", params);
    }
    protected void PayFailedCallBack() {
        PayFailedCallBack(DEFAULT_ORDER_ID, "failed");
    }
    protected void PayFailedCallBack(String reason) {
        PayFailedCallBack(DEFAULT_ORDER_ID, reason);
    }
    protected void PayFailedCallBack(String sdkOrderId, String reason) {
        String params = sdkOrderId + "," + reason;
        Log.i(TAG, "pay failed: " + params);
        UnityMessenger.SendMessageToMain("PayFailed", params);
    }
    protected void PayOrderedCallBack() {
        PayOrderedCallBack(DEFAULT_ORDER_ID, "ordered");
    }
    /*
     * 下单成功的回调
     */
    protected void PayOrderedCallBack(String sdkOrderId, String reason) {
        String params = sdkOrderId + "," + reason;
        Log.i(TAG, "pay ordered: " + params);
        UnityMessenger.SendMessageToMain("PayOrdered", params);
    }

    /**
     *分享成功后的回调
     */
    public void ShareSuccessCallBack(String channel) {
        Log.e(TAG, channel + "分享成功");
        UnityMessenger.SendMessageToMain("ShareImageSuccess", channel);
    }
    /**
     *分享失败后的回调
     */
    public void ShareFailedCallBack(String channel, String errMsg) {
        // errMsg is only logged; Unity receives just the channel, the same payload as for success
        // and cancel.
        Log.e(TAG, channel + "分享失败:" + errMsg);
        UnityMessenger.SendMessageToMain("ShareImageFailed", channel);
    }
    /**
     *分享取消后的回调
     */
    public void ShareCanceledCallBack(String channel) {
        Log.e(TAG, channel + "分享被取消");
        UnityMessenger.SendMessageToMain("ShareImageCanceled", channel);
    }
}
