/*
 * Connects the game's platform layer to the RallaRa game SDK, the Igaworks analytics, push and
 * deep-link libraries, Naver Glink and a Google achievement manager. Setup waits until permissions
 * are granted. OnPermissionAllowed then starts Naver and deep links, builds the platform object
 * and registers this object as the login and account listener. Login, logout and payment requests
 * from the base class are forwarded to the SDK on the UI thread. The SDK reports back through this
 * object's listener methods, which fire the base-class callbacks and send analytics events. Three
 * pieces of state carry over between calls: the last submitted role, the pending purchase, and the
 * achievement manager, which exists only after a qualifying login.
 */
package api.pwrd.sdk.rallara;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import api.pwrd.core.main.MainActivity;
import api.pwrd.core.unity.UnityMessenger;
import api.pwrd.sdk.base.PlatformInterface;
import api.pwrd.sdk.base.RoleInfo;
import api.pwrd.sdk.base.SDKConst;

import com.rallara.gameplatform.Constant;
import com.rallara.gameplatform.FLGooglePlay;
import com.rallara.gameplatform.FLTStore;
import com.rallara.gameplatform.FlGamePlatform;
import com.rallara.gameplatform.listener.FLOnAccountManagerListener;
import com.rallara.gameplatform.listener.FLOnLoginListener;
import com.rallara.gameplatform.listener.FLOnPayListener;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.interfaces.DeferredLinkListener;
import com.igaworks.liveops.IgawLiveOps;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.naver.glink.android.sdk.Glink;
import com.tortatix.ff.googleachiv.GoogleAchivManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the platform object, the login listener, the account-manager listener and the pay
 * listener. The SDK is always handed `self`, so every result comes back to this one instance.
 */
public class PlatformObject extends PlatformInterface implements FLOnLoginListener, FLOnAccountManagerListener, FLOnPayListener {
    private FlGamePlatform rallaraPlatform;
    private PlatformObject self = this;
    private RoleInfo role;
    private static final int REQUEST_ACHIEVEMENTS = 0x83;
    private GoogleAchivManager gam;
    /**
     * Levels that get a first-time-experience event when they are reached. The list holds boxed
     * Integers so that `contains(lv)` in ReportLevelUp matches the autoboxed loop counter.
     */
    private static final List firstTimeLevels = Arrays.asList(new Integer[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 35, 40, 45, 50});
    /**
     * Levels that get a retention event. Some values, such as 10, also appear in firstTimeLevels,
     * and those levels send both events.
     */
    private static final List recordLevels = Arrays.asList(new Integer[]{2, 5, 10, 15, 20, 25, 30, 35, 40, 50, 60, 70, 80, 90, 100, 110, 120});

    /**
     * The order in flight, set by DoPayOrder and cleared by OnPayComplete. ReportPurchase reads
     * it, so a purchase can be reported only between those two calls.
     */
    private PurchaseData currentPurchase = null;

    @Override
    protected void DoInit() {
    }

    /**
     * Runs only from OnLoginComplete, so GetUserID is called after a successful login, and push
     * and live-ops start only for logged-in users.
     */
    private void initIgaPush() {
        IgawCommon.setUserId(MainActivity.currentActivity, GetUserID());
        IgawLiveOps.initialize(MainActivity.currentActivity);
        IgawLiveOps.setNotificationIconStyle(MainActivity.currentActivity.getApplicationContext(), "notify_icon", "app_icon",
                -1503473);
        // The callback only logs to Unity whether new popup data arrived. ShowNotice later
        // displays popups by key.
        IgawLiveOps.requestPopupResource(MainActivity.currentActivity, new LiveOpsPopupResourceEventListener() {
            @Override
            public void onReceiveResource(boolean newData) {
                UnityMessenger.SendMessageToMain("SDKLog", "iga 弹窗通知数据加载:" + newData);
            }
        });

    }

    /**
     * Starts the application session before it registers the deferred-link listener. Each received
     * link is opened as a browsable VIEW intent.
     */
    private void initIgaDeepLink() {
        IgawCommon.startApplication(MainActivity.currentActivity);
        IgawCommon.setDeferredLinkListener(MainActivity.currentActivity, new DeferredLinkListener() {
            @Override
            public void onReceiveDeeplink(String deeplinkUrl) {
                try {
                    Log.i("IGAWORKS", "Facebook Deeplink: " + deeplinkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(deeplinkUrl));
                    MainActivity.currentActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.i("IGAWORKS", "Facebook Deeplink failed");
                    UnityMessenger.SendMessageToMain("SDKLog", "Facebook Deeplink failed");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the client id, secret and club id from string resources looked up by name. The club id
     * must be a decimal integer, otherwise Integer.parseInt throws.
     */
    private void initNaver() {
        Glink.init(MainActivity.currentActivity,
                MainActivity.currentActivity.getString(GetResID("string", "naver_client_id")),
                MainActivity.currentActivity.getString(GetResID("string", "naver_secret")),
                Integer.parseInt(MainActivity.currentActivity.getString(GetResID("string", "naver_club_id")))
        );
        Glink.setUseScreenshot(MainActivity.currentActivity, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // The result is forwarded only once the achievement manager exists, which happens only
        // after a login whose source is "7".
        if (gam != null) {
            gam.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onStop() {
        if (gam != null) {
            gam.onStop();
        }
    }

    @Override
    public void onResume() {
        // Opens the Igaworks session on resume. onPause closes it, so the two must stay paired.
        IgawCommon.startSession(MainActivity.currentActivity);
        IgawLiveOps.resume(MainActivity.currentActivity);

    }

    @Override
    public void onPause() {
        IgawCommon.endSession();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, session tracking is protected first. The base class still decides
        // whether the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IgawCommon.protectSessionTracking(MainActivity.currentActivity);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run before DoLogin, DoLogout or DoPayOrder, because those read rallaraPlatform or
     * depend on state set here. InitSuccessCallBack comes last, so the caller hears of success
     * only after the listeners and the shared Constant.mFlGamePlatform are in place.
     */
    @Override
    protected void OnPermissionAllowed() {

        initNaver();
        initIgaDeepLink();

        //Login Init
        rallaraPlatform = new FlGamePlatform(MainActivity.currentActivity);
        rallaraPlatform.FlGamePlatformInit();
        //设置登录监听
        rallaraPlatform.setLoginListener(this);
        rallaraPlatform.setAcountManagerListener(this);
        // Publishes this platform instance through a static field for SDK classes that read it
        // from there.
        Constant.mFlGamePlatform = rallaraPlatform;

        self = this;
        InitSuccessCallBack();
    }

    @Override
    protected void DoLogin() {
        Log.i(TAG, "Login Start");
        UnityMessenger.SendMessageToMain("SDKLog", "Login Start");
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // RallaRa login and account UI are started on the UI thread because these methods
                // may be called from elsewhere.
                rallaraPlatform.FlLogin(true, MainActivity.currentActivity);
            }
        });
    }

    /**
     * Does not log out directly. It opens the account-manager UI, and a real logout arrives later
     * through OnLogout.
     */
    @Override
    protected void DoLogout() {
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rallaraPlatform.FlAccountManage(self,self);
            }
        });
    }


    @Override
    protected void DoPayOrder(int serverId, final String orderNum,
                              final String productId, final String productName,
                              int productPrice/*单位是分*/, final int productNum,
                              final String productDesc, String extra,
                              String notifyUrl, String roleInfo, String uid, String paySign) {
        // Classifies the order from the extra JSON first. Both branches below then overwrite
        // productType with the store name, so the store name is the category that ReportPurchase
        // sends.
        final String productType=GetPayOrderType(extra);
        // Integer division truncates. For example, 12900 becomes 129 and 12950 also becomes 129.
        int productPriceInYuan=productPrice/100;
        // The purchase is stored before the SDK call, so OnPayComplete can report it whichever
        // store handles the payment.
        currentPurchase =new PurchaseData(orderNum,productId,productName,productPriceInYuan,productNum,productType);

        // Sent to the store as merchant data. Server 3 and user "abc" give "3_abc".
        final String merpriv = serverId + "_" + GetUserID();
        // A third-party store goes through FLTStore with the one_store_id resource. Otherwise
        // Google Play is used with the pay key and the Play services version integer resource.
        if (isThirdPay()) {
            currentPurchase.productType="onestore";
            MainActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FLTStore flTstore = new FLTStore(MainActivity.currentActivity, MainActivity.currentActivity.getString(GetResID("string", "one_store_id")), "release");
                    flTstore.FlUniPayAsyn(orderNum, productId, productName, "" + productNum, "" + productPriceInYuan, productDesc, merpriv, self);
                }
            });
        } else {
            currentPurchase.productType ="google";
            MainActivity.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FLGooglePlay flGooglePlay = new FLGooglePlay(MainActivity.currentActivity, MainActivity.currentActivity.getString(GetResID("string", "google_pay_key")), MainActivity.currentActivity.getResources().getInteger(GetResID("integer", "google_play_services_version")));
                    flGooglePlay.FlUniPayAsyn(orderNum, productId, "" + productPriceInYuan, productName, merpriv, self);
                }
            });
        }
    }

    @Override
    protected int DoSdkType() {
        return SDKConst.SDK_TYPE_RALLARA;
    }

    @Override
    protected long DoGetAppID() {
        return GetMetaData().getInt("FLGAMESDK_APP_ID");
    }

    @Override
    protected int DoGetChannelID() {
        return GetMetaData().getInt("FLGAMESDK_COOP_ID");
    }

    @Override
    protected String DoGetChannelName() {
        return GetMetaData().getString("CHANNEL_NAME");
    }

    @Override
    public String[] GetNecessaryPermissions() {
        return new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"
        };
    }

    @Override
    public void submitAchivement(String key) {
        // Does nothing until the achievement manager has been created by a login.
        if (gam != null) {
            gam.UnlockAchivement(key);
        }
    }

    /**
     * Every key except get_push_enabled returns an empty string. For set_push_enabled, `info` must
     * not be null, and any value other than "true" disables push.
     */
    @Override
    public String sendCustomMessage(String key, String info) {
        switch (key) {
            case "navigate_to_naver":
                Glink.startHome(MainActivity.currentActivity);
                break;
            case "logo_complete":
                ReportFirstTime("LoadMainLogo");
                break;
            case "set_push_enabled":
                SetPushEnabled(info.equals("true"));
                break;
            case "get_push_enabled":
                return GetPushEnabled();
            case "show_notice":
                ShowNotice(info);
                break;
            case "google_achivement":
                showAchivementUI();
                break;
            default:
                UnityMessenger.SendMessageToMain("SDKLog", "未处理的事件：" + key + "/" + info);
                break;
        }
        return "";
    }

    private void showAchivementUI() {
        if (gam != null) {
            // Request code 0x83 sends the result back through onActivityResult to the achievement
            // manager.
            MainActivity.currentActivity.startActivityForResult(gam.getAchievementsIntent(), REQUEST_ACHIEVEMENTS);
        }
    }

    // 显示公告
    private void ShowNotice(final String key) {
        MainActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IgawLiveOps.showPopUp(MainActivity.currentActivity, key, null);
            }
        });

    }

    /**
     * Builds a fully qualified name such as "pkg:string/naver_secret", so getIdentifier needs no
     * separate type or package. It returns 0 when nothing matches, and getString(0) then throws.
     */
    private int GetResID(String defType, String resName) {
        String textID = packageName + ":" + defType + "/" + resName;
        Resources res = MainActivity.currentActivity.getResources();
        return res.getIdentifier(textID, null, null);
    }

    @Override
    public void SubmitRoleInfo(SDKConst.SubmitInfoType submitType, String roleInfo) {
        // The role is parsed first, and `role` is replaced only after the switch. ReportLevelUp
        // has to compare the new level against the previous role.
        RoleInfo newRole = new RoleInfo(roleInfo);
        switch (submitType) {
            case CREATE_ROLE:
                ReportFirstTime("CreateCharacter");
                break;
            case RESOURCE_LOADED:
                ReportFirstTime("CDNResourceDownload");
                break;
            case ROLE_LEVEL_CHANGE:
                ReportLevelUp(newRole);
                break;
            default:
                break;
        }
        role = newRole;
    }

    /**
     * With no earlier role, only the new level counts. New level 5 gives oldLv 4, so the loop
     * checks level 5, which is in both lists. Going from 8 to 16 checks 9 through 16: first-time
     * events fire for 9, 10 and 15, and retention events for 10 and 15. A level that drops or
     * stays the same runs no iterations. Both levels must be decimal strings.
     */
    private void ReportLevelUp(RoleInfo newRole) {
        int oldLv;

        if (role == null)
            oldLv = Integer.parseInt(newRole.lv) - 1;
        else
            oldLv = Integer.parseInt(role.lv);

        for (int lv = oldLv + 1; lv <= Integer.parseInt(newRole.lv); lv++) {
            if (firstTimeLevels.contains(lv)) {
                ReportFirstTime("Lv" + lv);
            }
            if (recordLevels.contains(lv)) {
                UnityMessenger.SendMessageToMain("SDKLog", "升级打点：Lv" + lv);
                IgawAdbrix.retention("Lv" + lv);
            }
        }
    }

    private void ReportFirstTime(String content) {
        UnityMessenger.SendMessageToMain("SDKLog", "首日打点：" + content);
        // Igaworks records a first-time-experience event under the given name.
        IgawAdbrix.firstTimeExperience(content);
    }

    /**
     * Reports one product line with a discount of 0 in KRW, using productType as the category and
     * mobile payment as the method. If payment completes without a pending order, it only logs.
     */
    private void ReportPurchase() {
        if (currentPurchase == null) {
            UnityMessenger.SendMessageToMain("SDKLog", "Igaw Report Purchase failed:No currentPurchase");
        } else {
            IgawAdbrix.purchase(MainActivity.currentActivity, currentPurchase.orderNum, IgawCommerceProductModel.create(currentPurchase.productId, currentPurchase.productName,
                    currentPurchase.price, 0d, currentPurchase.quantity, IgawCommerce.Currency.KR_KRW, IgawCommerceProductCategoryModel.create(currentPurchase.productType), null), IgawCommerce.IgawPaymentMethod.MobilePayment);
        }
    }

    private void SetPushEnabled(boolean enable) {
        // Applies the setting to the service, saves it as the string "true" or "false", then
        // flushes live-ops.
        IgawLiveOps.enableService(MainActivity.currentActivity, enable);
        SaveSetting(PUSH_ENABLE_KEY, "" + enable);
        IgawLiveOps.flush(MainActivity.currentActivity);
    }

    private String GetPushEnabled() {
        String ret = GetSetting(PUSH_ENABLE_KEY);
        // A value that was never saved counts as enabled.
        if (ret == null)
            ret = "true";
        return ret;
    }

    private void SaveSetting(String key, String value) {
        // apply() writes asynchronously. A following GetSetting still sees the new value, because
        // it reads the same in-memory preferences.
        SharedPreferences sp = MainActivity.currentActivity.getSharedPreferences("finalfantasy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String GetSetting(String key) {
        SharedPreferences sp = MainActivity.currentActivity.getSharedPreferences("finalfantasy", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    private static final String PUSH_ENABLE_KEY = "push_enabled";

    /**
     * Buckets the JSON field orginalProId by range. For example, 1500 is a diamond purchase, 2500
     * a periodic purchase and 3000 a package purchase. If the field is missing or not an int, a
     * JSONException makes the result "others", so a non-null string is always returned.
     */
    @NonNull
    private String GetPayOrderType(String extra) {
        String purchaseType;
        JSONObject jsonObject = getJsonObject(extra);
        try {
            int productId = jsonObject.getInt("orginalProId");
            if (productId <= 1999) {
                purchaseType = "diamond purchase";
            } else if (productId <= 2999) {
                purchaseType = "periodic purchase";
            } else {
                purchaseType = "package purchase";
            }
        } catch (JSONException e) {
            Log.e(TAG, "未知的extra：" + extra);
            UnityMessenger.SendMessageToMain("SDKLog", "未知的extra：" + extra);
            purchaseType = "others";
        }
        return purchaseType;
    }

    /**
     * Holds what ReportPurchase needs after the SDK's asynchronous pay callback. price is already
     * in whole units, and productType ends up as the store name.
     */
    private class PurchaseData {
        String orderNum = "";
        String productId;
        String productName;
        double price;
        String productType;
        int quantity;

        PurchaseData(String orderNum, String productId, String productName, double price, int quantity, String productType) {
            this.orderNum = orderNum;
            this.productId = productId;
            this.productName = productName;
            this.price = price;
            this.productType = productType;
            this.quantity = quantity;
        }
    }


    private static final String TAG = "com.tortatix.ff";

    @Override
    public void OnLogout() {
        // Reached after the user logs out in the account-manager UI that DoLogout opens.
        LogoutSuccessCallBack();
    }

    @Override
    public void OnSettingComplete(int i) {
        UnityMessenger.SendMessageToMain("SDKLog", "RallaRa OnSettingComplete:" + i);

    }

    @Override
    public void OnLoginComplete(String userID, String token, String extra) {
        // The login source saved by the SDK is passed on as the channel name. Only source "7"
        // creates and starts the achievement manager.
        String channelName = PreferenceUtil.getFlLoginSource(MainActivity.currentActivity);
        LoginSuccessCallback(userID, token, extra, channelName);
        if (channelName.equals("7")) {
            gam = new GoogleAchivManager(MainActivity.currentActivity,1);
            gam.onStart();
        }
        // The base-class success callback fires first, then analytics, push setup and the Naver
        // widget start.
        ReportFirstTime("Login");
        initIgaPush();
        Glink.startWidget(MainActivity.currentActivity);
    }

    @Override
    public void OnLoginCancel() {
        LoginCancelledCallBack();
    }

    @Override
    public void OnLoginFailed() {
        LoginFailedCallBack();
    }

    @Override
    public void OnPayComplete(int i) {
        // Maps the SDK result code: 0 is success, 1 is cancel and -1 is failure. Only success
        // reports the purchase, and any other code is only logged.
        switch (i) {
            case 1:
                PayCancelledCallBack();
                break;
            case -1:
                PayFailedCallBack();
                break;
            case 0:
                PaySuccessCallBack();
                ReportPurchase();
                break;
            default:
                UnityMessenger.SendMessageToMain("SDKLog", "ERROR:付费状态返回：" + i);
                break;
        }
        // Cleared in every case, so the next order starts fresh and a repeated callback cannot
        // report a purchase twice.
        currentPurchase = null;

    }
}
