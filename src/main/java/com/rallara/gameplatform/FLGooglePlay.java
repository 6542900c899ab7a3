/*
 * Starts a Google Play purchase by launching FLGooglePlayActivity with the order details and a
 * millisecond timestamp. It then listens for broadcasts whose action ends with that timestamp. The
 * receiver turns state strings into internal codes and posts them to mHandler. The handler calls
 * the stored listener with 0 for success, 1 for cancel and -1 for failure. A "closed" state
 * unregisters the receiver. Each call replaces the stored listener and receiver.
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
import android.widget.Toast;

import com.rallara.gameplatform.listener.FLOnPayListener;
import com.rallara.gameplatform.util.NetUtils;
import com.drarotia.kit.preferences.PreferencesUtil;

public class FLGooglePlay {

    private int google_play_services_version;

    private String base64EncodedPublicKey;

    private Context context;

    public static PreferencesUtil mInfoUtil = null;

    /**
     * mHandler reads this field when a message arrives, so results always go to the listener from
     * the most recent FlUniPayAsyn call.
     */
    private FLOnPayListener onPayListener;

    /**
     * 第三方支付状态接收广播
     */
    private ThirdPaymentStateReceiver thirdPaymentStateReceiver;

    /**
     * 构造函数
     *
     * @param context
     * @param base64EncodedPublicKey
     * @param google_play_services_version
     */
    public FLGooglePlay(Context context, String base64EncodedPublicKey, int google_play_services_version) {
        this.context = context;
        this.base64EncodedPublicKey = base64EncodedPublicKey;
        this.google_play_services_version = google_play_services_version;
    }

    // 用于在主线程回调支付结果
    protected Handler mHandler = new Handler() {
        // The no-argument Handler runs on the looper of the thread that created this object. Codes
        // map as 2015→0, 2011→1, and 0 or -1 to -1; any other code is ignored. For example, an
        // "ok" broadcast posts 2015, which calls OnPayComplete(0).
        @Override
        public void handleMessage(Message msg) {
            // 获取线程返回参数
            String tips = (String) msg.obj;

            // 根据 msg.what 的值回调支付结果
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

        ;
    };

    /**
     * context must be an Activity because of the cast below. With no network, only a toast is
     * shown and the listener is never called.
     */
    public void FlUniPayAsyn(String cporderid, String productId, String price,
                             String describe, String merpriv, FLOnPayListener onPayListener) {
        // 首先判断网络是否可用
        if (NetUtils.checkNetworkAvailable(context)) {
            // 保存回调对象
            this.onPayListener = onPayListener;
            // 传递时间戳给支付界面，支付结果通过以该时间戳过滤的广播传回
            String timeStamp = System.currentTimeMillis() + "";
            // The timestamp ties this launch to its own receiver. For example, 1700 yields the
            // action "com.rallara.gameplatform.FLThirdLoginActivity.1700".
            Intent intent = new Intent(context, FLGooglePlayActivity.class);
            intent.putExtra("timestamp", timeStamp);

            // 注册广播， 广播通过时间戳过滤
            thirdPaymentStateReceiver = new ThirdPaymentStateReceiver();
            // Registered before the activity starts, so a result sent early is not missed.
            thirdPaymentStateReceiver.registeMe(thirdPaymentStateReceiver, timeStamp);

            // 订单号
            intent.putExtra("cporderid", cporderid);
            // 金额
            intent.putExtra("price", price);
            // 此次支付的商品ID
            intent.putExtra("productId",productId);
            // 商品描述
            intent.putExtra("describe", describe);
            // 附加参数
            intent.putExtra("merpriv", merpriv);
            // google version
            intent.putExtra("google_play_services_lib_api_version", google_play_services_version);
            // key
            intent.putExtra("base64EncodedPublicKey", base64EncodedPublicKey);

            ((Activity) context).startActivity(intent);
        } else {
            // 网络错误
            Toast.makeText(context, "The network is not available, please check your network ", Toast.LENGTH_SHORT).show();
        }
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
        // Despite its name, this shows no toast. It only posts the code to mHandler, moving the
        // listener call onto the handler's thread.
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
            // The checks are independent, and the receiver stays registered until a "closed" state
            // arrives. One purchase can therefore deliver several results.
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
            filter.addAction("com.rallara.gameplatform.FLThirdLoginActivity." + timeStamp);
            // API 33 and later require an export flag. RECEIVER_NOT_EXPORTED limits delivery to
            // broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(thirdPaymentStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(thirdPaymentStateReceiver, filter);
            }

        }

        // 卸载广播
        public void unregisteMe(ThirdPaymentStateReceiver thirdPaymentStateReceiver) {
            // Uses the outer class's context, the same one used to register.
            context.unregisterReceiver(thirdPaymentStateReceiver);
        }
    }
}
