/*
 * Starts a Naver purchase by launching FLNaverActivity with order data, keys and a millisecond
 * timestamp. Results return as broadcasts whose action ends with that timestamp. The receiver maps
 * state strings to codes and posts them to mHandler, which calls the listener with 0 for success,
 * 1 for cancel and -1 for failure. A "closed" state unregisters the receiver. Static helpers keep
 * a product-id flag in a lazily opened preference store named "googleplay", cached in mInfoUtil.
 */
package com.rallara.gameplatform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.rallara.gameplatform.listener.FLOnPayListener;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.drarotia.kit.preferences.PreferencesUtil;

public class FLNaver {

    private String publicKey;

    private String  appCode;
    private String iapKey;

    private Context context;

    /**
     * Shared across all instances. It is created by the first getPreferencesUtil call and then
     * reused.
     */
    public static PreferencesUtil mInfoUtil = null;

    private FLOnPayListener onPayListener;

    /**
     * 第三方支付状态接收广播
     */
    private ThirdPaymentStateReceiver thirdPaymentStateReceiver;

    public FLNaver(Context context, String publicKey, String  appCode, String  iapKey) {
        this.context = context;
        this.publicKey = publicKey;
        this.appCode = appCode;
        this.iapKey = iapKey;
    }

    // 用于在主线程回调支付结果
    protected Handler mHandler = new Handler() {
        // Maps 2015 to 0, 2011 to 1, and 0 or -1 to -1; other codes are ignored. For example, a
        // "cancel" broadcast posts 2011, which calls OnPayComplete(1).
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onPayListener.OnPayComplete(-1);
                    break;
                case -1:
                    onPayListener.OnPayComplete(-1);
                    break;
                case 2015:
                    onPayListener.OnPayComplete(0);
                    break;
                case 2011:
                    onPayListener.OnPayComplete(1);
                    break;

            }
        }
    };

    /**
     * No network check is made, so the activity always launches. context must be an Activity
     * because of the cast at the end.
     */
    public void FlUniPayAsyn(String cporderid, String productId, String describe, String merpriv, int price,String extravalue, FLOnPayListener onPayListener) {

            // 保存回调对象
            this.onPayListener = onPayListener;
            // 传递时间戳给支付界面，支付结果通过以该时间戳过滤的广播传回
            String timeStamp = System.currentTimeMillis() + "";
            Intent intent = new Intent(context, FLNaverActivity.class);
            intent.putExtra("timestamp", timeStamp);

            // 注册广播， 广播通过时间戳过滤
            thirdPaymentStateReceiver = new ThirdPaymentStateReceiver();
            // Registered before startActivity so no early result broadcast is missed. Each call
            // creates a new receiver and overwrites the field.
            thirdPaymentStateReceiver.registeMe(thirdPaymentStateReceiver, timeStamp);

            // 订单号
            intent.putExtra("cporderid", cporderid);
            // 商品ID
            intent.putExtra("productId", productId);
            // 商品描述
            intent.putExtra("describe", describe);
            // 附加参数
            intent.putExtra("merpriv", merpriv);
            // 额外参数
            intent.putExtra("extraValue", extravalue);
            // Price
            intent.putExtra("price", price);
            // naver 公钥
            intent.putExtra("publickey", publicKey);
            // naver APP_CODE
            intent.putExtra("appCode",appCode);
            // naver key
            intent.putExtra("iapKey", iapKey);



            ((Activity) context).startActivity(intent);
    }

    /**
     * 发送支付结果消息
     *
     * @param mWhat
     * @param tips
     */
    protected void showToastTips(int mWhat, String tips) {
        // 使用handle发消息给主线程
        Message msg = mHandler.obtainMessage();
        msg.what = mWhat;
        msg.obj = tips;
        mHandler.sendMessage(msg);
    }

    /**
     * 第三方支付界面传回的消息广播接收
     */
    class ThirdPaymentStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The checks are independent, so several results can arrive until "closed" unregisters
            // the receiver.
            String state = intent.getStringExtra("loginstate");
            if (state.equals("ok")) {
                showToastTips(2015, "");
            }
            if (state.equals("failed")) {
                showToastTips(-1, "");
            }
            if (state.equals("cancel")) {
                showToastTips(2011, "");
            }
            if (state.equals("closed")) {
                unregisteMe(this);
            }

        }

        // 注册广播
        public void registeMe(ThirdPaymentStateReceiver thirdPaymentStateReceiver, String timeStamp) {
            IntentFilter filter = new IntentFilter();
            // The action prefix matches the one used by the Google Play flow. Only the timestamp
            // suffix keeps concurrent receivers apart.
            filter.addAction("com.rallara.gameplatform.FLThirdLoginActivity." + timeStamp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and later require an export flag. Not exported means only this app's
                // broadcasts are delivered.
                context.registerReceiver(thirdPaymentStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(thirdPaymentStateReceiver, filter);
            }

            GLogUtils.d("paybroadcast","reg");
        }

        // 卸载广播
        public void unregisteMe(ThirdPaymentStateReceiver thirdPaymentStateReceiver) {
            context.unregisterReceiver(thirdPaymentStateReceiver);

            GLogUtils.d("paybroadcast","unreg");
        }
    }


    /**
     * 设置googleplay支付成功的标记
     * @param context
     * @param prodId
     */
    public static void setPaySuccedFlag(Context context, String prodId){
        // Stores prodId under "googlepalypayflag" and overwrites any earlier flag.
        mInfoUtil = getPreferencesUtil(context);
        mInfoUtil.putString("googlepalypayflag",prodId);
    }

    /**
     * 删除google play支付成功的标记
     * @param context
     */
    public static void delPaySuccedFlag(Context context){
        mInfoUtil = getPreferencesUtil(context);
        // clearData empties the whole "googleplay" store, not just the flag key.
        mInfoUtil.clearData();
    }

    /**
     * 获取名为googleplay的偏好存储
     *
     * @param context
     */
    private static PreferencesUtil getPreferencesUtil(Context context) {
        // 是否已打开此数据空间
        if (mInfoUtil == null) {
            //打开数据空间
            mInfoUtil = new PreferencesUtil(context, "googleplay");
        }
        // The store is opened once with the first context given. Later calls return it even if
        // they pass a different context.
        return mInfoUtil;
    }
}
