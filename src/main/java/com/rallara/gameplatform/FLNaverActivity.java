/*
 * Runs one Naver in-app purchase inside an NIAPActivity and reports the outcome by broadcast.
 * onCreate reads the product, order and key extras from the launching Intent, initializes the IAP
 * API and queues MSG_REGORDER. mHandler then drives the steps in order: the order is recorded
 * through FlGamePlatform, the returned order id triggers MSG_BUY and requestPayment, and the SDK
 * callbacks either mark success and acknowledge the payment or end the activity. Every exit goes
 * through doFinish, which broadcasts "ok" or "failed" according to isBuySucced, then "closed", to
 * an action ending with the caller's timestamp.
 */
package com.rallara.gameplatform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.rallara.gameplatform.listener.FLOnPayOrderRecordListener;
import com.rallara.gameplatform.utils.FLSharedPreferencesUtils;
import com.rallara.gameplatform.utils.SharedPreferencesUtils;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FLNaverActivity extends NIAPActivity {
	//商品信息
	private String mCurrentProductId;
	private int mCurrentProductPrice;    //product price
	/**
	 * Set to true only in onPaymentCompleted, after a payment number has been parsed; payAck and
	 * doFinish read it to choose between acknowledging and reporting failure.
	 */
	private boolean isBuySucced = false;
	
	//用户信息
	private String mAppCode;      //APP Code
	private String mIapKey;       //IAP KEY
		
	private Context context;	
	
	/**
	 * Used as the suffix of the broadcast action, so it must match what the listening receiver
	 * registered; a missing extra makes the action end in "null".
	 */
	private String timeStamp; 
	private String errorCode;
	private String errorMessage;
	private String cporderid;
	private String merpriv;
	/**
	 * Order id returned by PayOrderRecord; payAck sends it together with the Naver payment number.
	 */
	private String mFlorderid; 
	private String mExtraValue;
	private String mNaverOrderId;
	
	
	private FlGamePlatform mFlGamePlatform;
	/**
	 * Plain Handler used only to post the error dialog from onError; it is assigned at the end of
	 * onCreate.
	 */
	private Handler handler;
	
	private static final int MSG_NOT_FOUND_PRODUCT = -1;
	private static final int MSG_BUY = 1;
	private static final int MSG_VERIFY_SIGNATURE_SUCCEED = 2;
	private static final int MSG_REGORDER = 3;
	private static final int MSG_VERIFY_SIGNATURE_FAILED = 4;
	
	/**
	 * Runs the purchase steps one at a time as SDK and server callbacks post message codes; both
	 * failure codes end the activity through doFinish.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BUY:
				startPayment();
				break;
			case MSG_VERIFY_SIGNATURE_SUCCEED:
				payAck();
				break;
			case MSG_VERIFY_SIGNATURE_FAILED:
				doFinish();
				break;
			case MSG_NOT_FOUND_PRODUCT:
				doFinish();
				break;
			case MSG_REGORDER:
				regOrderToRallara();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each value is read once here; a missing string extra stays null and a missing price
		// defaults to 0.
		Intent mIntent = getIntent();
		mCurrentProductId = mIntent.getStringExtra("productId");		
		cporderid = mIntent.getStringExtra("cporderid");
		merpriv = mIntent.getStringExtra("merpriv");
		timeStamp =  mIntent.getStringExtra("timestamp");		
		mAppCode = mIntent.getStringExtra("appCode");
		mIapKey = mIntent.getStringExtra("iapKey");
		mExtraValue = mIntent.getStringExtra("extraValue");
		context  = this;
		mFlGamePlatform= new FlGamePlatform(context);
		initialize(mAppCode,mIapKey);
		/*
		 * Part 2 . Initialize IAP API		 
		 * The parameter mAppCode is Naver Appstore application code 
		 * The parameter mIapKey is Naver Appstore license key
		 */

		mCurrentProductPrice = mIntent.getIntExtra("price", 0);
		// Posting the message defers order registration until onCreate has returned, so the
		// handler field assigned below is set before the flow starts.
		mHandler.sendEmptyMessage(MSG_REGORDER);
		handler = new Handler();
	}
	

	/**
	 * The answer arrives in onReceivedProductInfos and goes on to loadCurrentPrice. Clearing
	 * isBuySucced first means any doFinish before a completed payment reports "failed".
	 */
	private void getPrice() {
		isBuySucced = false;
		ArrayList<String> productCodes = new ArrayList<String>();
		productCodes.add(mCurrentProductId);

		/*
		 * Part 4. Request product information.		 
		 * 
		 * requestProductInfos(List<String> productList) 
		 * The parameter productList is a list of productCode which you want to know.
		 * The result is delivered to onReceivedProductInfos.
		 */
		requestProductInfos(productCodes);
	}

	public void onError(NIAPResult result) {
		// A non-empty message is shown in a non-cancelable dialog, and only its dismissal posts
		// MSG_VERIFY_SIGNATURE_FAILED, so the activity stays open until the user has read it. An
		// empty message, malformed JSON or a missing "code" or "message" key finishes at once.
		try {
			JSONObject jObj = new JSONObject(result.getResult());
			if (jObj != null) {
				errorCode = jObj.getString("code");
				errorMessage = jObj.getString("message");
				
				if (!errorMessage.equals("")) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder alert = new AlertDialog.Builder(context);									
							alert.setCancelable(false);
							alert.setMessage(errorMessage);
							alert.setPositiveButton("확인", null);
							alert.setTitle("오스트 크로니클");
							alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									mHandler.sendEmptyMessage(MSG_VERIFY_SIGNATURE_FAILED);
								}
							});
							alert.show();
						}
					});
				} else {
					doFinish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			doFinish();
		}
	}

	/*
	 * Part 7. Callback function for cancellation of the payment.
	 * 
	 * @see com.nhn.android.appstore.iap.payment.NIAPActivity#onPaymentCanceled(com.nhn.android.appstore.iap.result.NIAPResult)
	 */
	public void onPaymentCanceled(NIAPResult result) {
		doFinish();
	}

	/*
	 * Part 9. Callback function for payment information. 
	 * Called when a payment is completed; the receipt contains the payment number.
	 */
	public void onPaymentCompleted(NIAPResult result) {
		// The receipt is itself a JSON string under "receipt"; its paymentSeq becomes
		// mNaverOrderId. A missing key jumps to doFinish while isBuySucced is still false, so the
		// caller gets "failed".
		try {
			JSONObject jObj = new JSONObject(result.getResult());
			if (jObj != null) {
				JSONObject paymentObj = new JSONObject(jObj.getString("receipt"));
				if(paymentObj != null){
					/*
					 * Part 9-2. Retrieves a payment number.
					 */
					mNaverOrderId = paymentObj.getString("paymentSeq");
					isBuySucced = true;
					mHandler.sendEmptyMessage(MSG_VERIFY_SIGNATURE_SUCCEED);
				}
			}			
		} catch (JSONException e) {
			doFinish();
		}
	}
	
	public void onReceivedLicenses(NIAPResult result) {
	}
	
	public void onReceivedPaymentSeq(NIAPResult result) {
	}


	public void onReceivedProductInfos(NIAPResult result) {
		loadCurrentPrice(result);
	}
	
	/*
	 * Part 6. Load product information and set current product price.
	 * The product information is contained within 'result.getResult' as JSON.
	 * Valid products are listed in the 'valid' array:
	 * 
	 * {"valid":
	 * 		[
	 * 			{
	 * 				Valid product list on success
	 * 			}
	 * 		],
	 * 		"invalid":
	 * 			[
	 * 				{
	 * 				Invalid product list on failure
	 * 				}
	 * 			]
	 * }
	 */
	private void loadCurrentPrice(NIAPResult result) {
		// Takes the first entry of "valid" as the product and overwrites the id and price from the
		// Intent before registering the order. An empty list or malformed JSON posts
		// MSG_NOT_FOUND_PRODUCT, which ends with "failed".
		try {
			JSONObject jObj = new JSONObject(result.getResult());
			if (jObj != null) {
				JSONArray jsonArray = new JSONArray(jObj.getString("valid"));
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject productInfo = jsonArray.getJSONObject(0);
					mCurrentProductId = productInfo.getString("productCode");
					mCurrentProductPrice = productInfo.getInt("productPrice");
					mHandler.sendEmptyMessage(MSG_REGORDER);		
				}else{
					mHandler.sendEmptyMessage(MSG_NOT_FOUND_PRODUCT);
				}
			}
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(MSG_NOT_FOUND_PRODUCT);
		}
	}


	/**
	 * Uses the id and price from the Intent or, when loadCurrentPrice has run, the values from the
	 * store's product list.
	 */
	private void startPayment(){
		
		/*
		 * Part 8. Make a payment request.
		 * 
		 * requestPayment(String productCode, int price, String extraValue) 
		 * The result is delivered to onPaymentCompleted, onPaymentCanceled or onError.
		 */
		requestPayment(mCurrentProductId, mCurrentProductPrice, mExtraValue);
	}	


	public void onReceivedReceipt(NIAPResult result) {
	}

	/**
	 * Sends two broadcasts every time: the result first, then "closed", so a receiver sees the
	 * outcome before the close notice.
	 */
	private void doFinish(){
		if(isBuySucced){
			sendBrocatLoginState("ok","");
		}else{
			sendBrocatLoginState("failed","");
		}
		sendBrocatLoginState("closed","");
		finish();
	}
	
	/**
	 * Sends both extras under the action built from timeStamp; every call shown passes an empty
	 * tips string.
	 */
	private void sendBrocatLoginState(String state,String tips){
		Intent loginState = new Intent();  
		loginState.setAction("com.rallara.gameplatform.FLThirdLoginActivity."+timeStamp); 
		loginState.putExtra("loginstate", state);  
		loginState.putExtra("tips", tips);  
		((Activity)context).sendBroadcast(loginState);
	}
	
	
	private void regOrderToRallara() {
		// Records the order with type "4" and the price as a decimal string, for example 1100
		// becomes "1100". The returned id is kept for payAck, and its arrival starts the payment.
		mFlGamePlatform.PayOrderRecord(mCurrentProductId,
				cporderid, 
				merpriv,
				mCurrentProductPrice+"", 
				"4", 
				new FLOnPayOrderRecordListener() {

					@Override
					public void FLOnComplete(String florderid) {
						mFlorderid = florderid;
						mHandler.sendEmptyMessage(MSG_BUY);
					}
				});
	}

	
	/*
	 * Part 11. Send the order ack to the FL SDK after a payment is done.
	 */
	private void payAck(){
		// Acknowledges only a completed purchase, sending the stored user id, source id, product,
		// server order id and Naver payment number. A reply of "0" clears the FL preferences, and
		// the activity finishes after any reply.
		if(isBuySucced){
			String kakaouserid = SharedPreferencesUtils.getInstance(context).getString("kakaouserid");
			mFlGamePlatform.PayOrderAck("",
					"",
					"",
					kakaouserid,
					new PropertiesInfo(context).sourceid,
					"2.0",
					mCurrentProductId, 
					mFlorderid,
					mNaverOrderId,
					new FLOnPayOrderRecordListener() {
						@Override
						public void FLOnComplete(String orderid) {
							if(orderid.equals("0")){
								FLSharedPreferencesUtils.getInstance(context).clear();
							}
							doFinish();
						}
			});
		}else{
			doFinish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports the result first, then passes the key on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			doFinish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
