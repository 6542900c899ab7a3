/*
 * Runs a T store purchase through IapPlugin on behalf of a caller-supplied FLOnPayListener. A
 * payment call stores the order details, may first ask the user to confirm in TStorePayPopWindow,
 * and records the order with FlGamePlatform. The returned order id posts PAY_START, which creates
 * the plugin and sends the payment request. The plugin callback parses the result and posts
 * PAY_SUCCEED or PAY_FAILED to mUiHandler, which reports 0 or -1 to the listener, releases the
 * plugin and, on success, acknowledges the order to the server; declining the confirmation reports
 * 1.
 */
package com.rallara.gameplatform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.rallara.gameplatform.listener.FLOnButtonClickListener;
import com.rallara.gameplatform.listener.FLOnPayListener;
import com.rallara.gameplatform.listener.FLOnPayOrderRecordListener;
import com.rallara.gameplatform.popwindow.TStorePayPopWindow;
import com.rallara.tstore.helper.ConverterFactory;
import com.rallara.tstore.helper.ParamsBuilder;
import com.rallara.tstore.pdu.Response;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FLTStore {
	/** 测试服务器选项 */
	public static final String Plugin_development = "development";//测试环境	
	/** 真实服务器选项 */
	public static final String Plugin_release = "release";//真实环境
	/**
	 * Message codes for mUiHandler; callbacks post them so listener calls and plugin work run on
	 * the thread that created this object.
	 */
	private static final int PAY_FAILED = 100;
	private static final int PAY_SUCCEED = 101;
	private static final int PAY_START = 102;
	
	private Context context;
	@SuppressLint("HandlerLeak")
	private Handler mUiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAY_SUCCEED:
				onPayListener.OnPayComplete(0);
				destoryPlugin();
				payAck();
				break;
			case PAY_FAILED:
				onPayListener.OnPayComplete(-1);
				destoryPlugin();
				break;
			case PAY_START:
				iniPlugin();
				requestPayment();
				break;
			}
		};
	};
	/** 支付回调 */
	private FLOnPayListener onPayListener;
	
	/** SDK 用到的--- START ---*/
	private IapPlugin mPlugin;
	private FlGamePlatform mUserAccountManager;
	/** TStoer 的订单ID*/
	private String mTStoreOrderid;
	/**
	 * Price string from the first product in the purchase result; it is set just before
	 * PAY_SUCCEED and sent in payAck.
	 */
	private String mProcudePrice;
	/** 飞流的订单ID*/
	private String mFlorderid; 
	/**
	 * Request id from the bundle that sendPaymentRequest returns; a missing or empty id fails the
	 * payment.
	 */
	private String mRequestId;
	/** SDK 用到的--- END ---*/
	
	/** TStoer 申请的 ID*/
	private String mAppId;
	/** CP方订单号， 需要 CP自己生成*/
	private String cporderid;
	/** 商品ID*/
	private String productId;
	/** 透传 字符串*/
	private String merpriv;
	/** 当前测试服务器 还是 实际服务器*/
	private String pluginMode;
	
	/**
	 * 构造函数
	 * @param context
	 * @param appid TStore 申请的 ID
	 * @param pluginMode 当前测试服务器 还是 实际服务器
	 */
	@SuppressLint("DefaultLocale")
	public FLTStore(Context context, String appid, String pluginMode){
		this.context = context;
		// The app id is upper-cased once here; a null appid throws NullPointerException.
		this.mAppId = appid.toUpperCase();
		this.pluginMode = pluginMode;
		mUserAccountManager = new FlGamePlatform(context);
	}

	/**
	 * 发起支付
	 * @param cporderid
	 * @param productId
	 * @param productName
	 * @param productNumber
	 * @param productPrice
	 * @param describe
	 * @param merpriv
	 * @param onPayListener
	 */
	public void FlUniPayAsyn(String cporderid, String productId, final String productName, final String productNumber, String productPrice, String describe, String merpriv, final FLOnPayListener onPayListener){
		this.cporderid = cporderid;
		this.productId = productId;
		this.merpriv = merpriv;
		this.onPayListener = onPayListener;
		
		// Comma-groups the count and the price, e.g. "33000" becomes "33,000". Because && binds
		// tighter than ||, the shorter text without the count is used when describe is non-empty
		// and productNumber is "yueka", or whenever productNumber is "chengzhang".
		String str = productName+"  "+addComma(productNumber) + "개를" +"  "+ addComma(productPrice)+"원에";
		if(!TextUtils.isEmpty(describe) && productNumber.equals("yueka") || productNumber.equals("chengzhang")){
			str = productName+"  " +"  "+addComma(productPrice)+"원에";
		}
		// Nothing is recorded until the user agrees; declining reports 1 and never creates the
		// plugin.
		new TStorePayPopWindow(context, str, new FLOnButtonClickListener() {
			@Override
			public void OnDisAgreeButtonClick() {
				onPayListener.OnPayComplete(1);
			}
			@Override
			public void OnAgreeButtonClick() {
				regOrderToRallara();
			}
		});
	}
	
	/**
	 * 发起支付
	 * @param cporderid
	 * @param productId
	 * @param describe
	 * @param merpriv
	 * @param onPayListener
	 */
	public void FlUniPayAsyn(String cporderid, String productId, String describe, String merpriv, final FLOnPayListener onPayListener){
		// Same setup as the other overload, but it skips the confirmation window and goes straight
		// to order registration.
		this.cporderid = cporderid;
		this.productId = productId;
		this.merpriv = merpriv;
		this.onPayListener = onPayListener;
		
		regOrderToRallara();
	}
	
	/**
	 * 字符串装为金额格式 自动 三个一逗号
	 * @param str
	 * @return
	 */
	private static String addComma(String str) {
		// Reverses the digits, cuts them into groups of three with a comma after each, drops a
		// trailing comma and reverses back. For "1234567": "7654321" → "765,432,1" → "1,234,567";
		// for "123456" the last group is empty and the trailing comma is removed, giving
		// "123,456". Empty input returns empty; null throws.
		String str1 = new StringBuilder(str).reverse().toString();
		String dest = "";
		for (int i = 0; i < str1.length(); i++) {
			// Once fewer than three characters remain, the rest is appended and the loop stops, so
			// no substring runs past the end.
			if (i * 3 + 3 > str1.length()) {
				dest += str1.substring(i * 3, str1.length());
				break;
			}
			dest += str1.substring(i * 3, i * 3 + 3) + ",";
		}
		
		if (dest.endsWith(",")) {
			dest = dest.substring(0, dest.length() - 1);
		}
		return new StringBuilder(dest).reverse().toString();
	}
	
	/**
	 * 注册一个订对，生成飞流的订对id
	 * 
	 */
	private void regOrderToRallara() {
		// Records the order with type "3" and no price; the price is known only after purchase and
		// goes in payAck.
		mUserAccountManager.PayOrderRecord(
				productId,
				cporderid, 
				merpriv,
				"", 
				"3", 
				new FLOnPayOrderRecordListener() {
					@Override
					public void FLOnComplete(String florderid) {
						mFlorderid = florderid;
						mUiHandler.sendEmptyMessage(PAY_START);
					}
				});
	}
	
	/**
	 * 创建一个插件信息对象.
	 */
	public void iniPlugin() {
		// The cast needs context to be an Activity, otherwise it throws ClassCastException;
		// pluginMode picks the development or release server.
		mPlugin = IapPlugin.getPlugin((Activity)context, pluginMode);
		GLogUtils.i("", "----------mPlugin--->"+mPlugin);
	}

	/**
	 * 释放插件信息对象.
	 */
	public void destoryPlugin() {
		try {
			// Runs after every result; any exception here, including one from a null plugin, is
			// logged and ignored.
			mPlugin.exit();
		} catch (Exception e) {
			GLogUtils.i("韩国SDK", "tstore exit异常.无影响");
		}
	}
	
	/**
	 * 最后 上传订单一些信息到服务器
	 */
	private void payAck(){
		// The listener has already been told of success before this runs. It sends the user id,
		// source id, product, server order id, T store transaction id and price, and a "0" reply
		// clears the SDK flag.
		String kakaouserid = PreferenceUtil.getkakaouserid(context);
		mUserAccountManager.PayOrderAck("",
				"",
				"",
				kakaouserid,
				new PropertiesInfo(context).sourceid,
				"2.0",
				productId, 
				mFlorderid,
				mTStoreOrderid,
				mProcudePrice,
				new FLOnPayOrderRecordListener() {
					@Override
					public void FLOnComplete(String orderid) {
						if(orderid.equals("0")){
							PreferenceUtil.clearFLSdkFlag(context);
						}
					}
		});
	}
	
	/**
	 * 发起支付
	 */
	private void requestPayment() {
		// Only the trimmed product id is filled; the other request fields are empty. The callback
		// fails on empty content, an unparsable Response, a code other than "0000", or a missing
		// txid, product or price; on success it stores the txid and the first product's price,
		// then posts PAY_SUCCEED.
		Bundle req = mPlugin.sendPaymentRequest(mAppId, productId.trim(), "", "", "", new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapResponse data) {
				if (data == null || data.getContentLength() <= 0) {
					mUiHandler.obtainMessage(PAY_FAILED, "onResponse() response data is null").sendToTarget();
					return;
				}
				Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
				if (response == null) {
					mUiHandler.obtainMessage(PAY_FAILED, "onResponse() invalid response data").sendToTarget();
				} else if (!response.result.code.equals("0000")) {
					mUiHandler.obtainMessage(PAY_FAILED, "Failed to request to purchase a item").sendToTarget();
				} else {
					try {
						JSONObject resultdata = new JSONObject(data.getContentToString()).getJSONObject("result");
						if(resultdata.getString("code").equals("0000")){
							mTStoreOrderid = resultdata.getString("txid");
							
							String product =  resultdata.getString("product");
							JSONArray jArray = new JSONArray(product.toString());
							mProcudePrice = jArray.getJSONObject(0).getString("price");
							
							mUiHandler.obtainMessage(PAY_SUCCEED, response).sendToTarget();
						}else{
							mUiHandler.obtainMessage(PAY_FAILED, response).sendToTarget();
						}
					} catch (JSONException e) {
						mUiHandler.obtainMessage(PAY_FAILED, "onResponse() invalid response data").sendToTarget();
					}
					
				}
			}
			@Override
			public void onError(String identifier, String code, String msg) {
				mUiHandler.obtainMessage(PAY_FAILED, "onError() identifier:" + identifier + " code:" + code + " msg:" + msg).sendToTarget();
			}
		});
		// A null bundle or an empty "req.id" is reported as a failed payment right away.
		if (req == null) {
			mUiHandler.obtainMessage(PAY_FAILED, "onResponse() invalid response data").sendToTarget();
			return;
		}
		mRequestId = req.getString("req.id");
		if (mRequestId == null || mRequestId.length() == 0) {
			mUiHandler.obtainMessage(PAY_FAILED, "onResponse() invalid response data").sendToTarget();
		}
	}
	/**
	 * 设置支付的URL param 
	 * @return
	 */
	private String makeRequest() {
		// Builds a parameter string from the upper-cased app id and the trimmed product id,
		// leaving name, tid and bpinfo empty.
		ParamsBuilder pb = new ParamsBuilder();
		pb.put("appid", mAppId);
		pb.put("product_id", productId.trim());
		pb.put("product_name", "");
		pb.put("tid", "");
		pb.put("bpinfo", "");
		return pb.build();
	}

}
