/*
 * Runs one Google Play in-app purchase for a product passed in the launching intent and reports it
 * to the platform server through FlGamePlatform. After IabHelper setup, an unconsumed purchase of
 * the same product with a matching payload is consumed first and reported with the order id saved
 * by an earlier run. getPrice then consumes any other owned items directly through the billing
 * service, looks up the SKU and registers an order with PayOrderRecord. mHandler then launches the
 * purchase flow. A successful purchase is acknowledged with PayOrderAck and consumed. The activity
 * closes only after both onActivityResult and the acknowledgement (or a failure) have happened,
 * broadcasting the outcome under an action keyed by the caller's timestamp.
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
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.rallara.gameplatform.listener.FLOnPayOrderRecordListener;
import com.rallara.gameplatform.util.IabHelper;
import com.rallara.gameplatform.util.IabResult;
import com.rallara.gameplatform.util.Inventory;
import com.rallara.gameplatform.util.Purchase;
import com.rallara.gameplatform.util.SkuDetails;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FLGooglePlayActivity extends Activity {

	private FlGamePlatform mUserAccountManager;
	private TextView showText;
	private IabHelper mHelper;
	/**
	 * Set only in getPrice, when at least one SKU detail entry parses; it decides between
	 * registering an order and showing "Not found".
	 */
	private Boolean mIsHaveProduct = false;
	private String packageName;
	private Context context;
	private String mCurrentPorductId;
	private String cporderid;
	private String mCurrentPrice;
	private String merpriv;
	private String timeStamp;
	private String mFlorderid;
	private String mGoogleOrderid;
	private String purchase_token;
	private String inapp_purchase_data;
	private String inapp_data_signature;
	private int google_play_services_lib_api_version;
	private String base64EncodedPublicKey;
	/**
	 * Chooses the "ok" or "failed" broadcast in doFinish. It is reset in getPrice and before each
	 * launch, and set only after a verified purchase.
	 */
	private boolean isBuySucced = false;
	/**
	 * This flag and isAckOrderToRallaraOk must both be true before autoCheckCanCloseWindow
	 * finishes the activity.
	 */
	private boolean isHaveOnActivityResult = false;
	private boolean isAckOrderToRallaraOk = false;
	private IInAppBillingService billingservice;
	private Activity activity;
	private static final String TAG = "feiliugooglepay";
	static final String SKU_GAS = "gas";
	static final String SKU_PREMIUM = "premium";
	static final String SKU_INFINITE_GAS_MONTHLY = "infinite_gas_monthly";
	static final String SKU_INFINITE_GAS_YEARLY = "infinite_gas_yearly";
	public static final int RC_REQUEST = 10001;
	/**
	 * Message codes for mHandler; code 1, handled without a constant, prepends a line to showText.
	 */
	private static final int MSG_BUY=2;
	private static final int MSG_NOTFOUND=5;
	/**
	 * Sent as developer payload to launchPurchaseFlow and later searched for by
	 * verifyDeveloperPayload, so purchases lacking it are neither consumed nor acknowledged.
	 */
	private static final String payload = "com.pelvavex.googplay_";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final int BILLING_RESPONSE_RESULT_OK = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		
		packageName = this.getPackageName();
		mCurrentPorductId = intent.getStringExtra("productId");
		cporderid = intent.getStringExtra("cporderid");
		mCurrentPrice = intent.getStringExtra("price");
		merpriv = intent.getStringExtra("merpriv");
		timeStamp = intent.getStringExtra("timestamp");
		// Used only as the API version for consumePurchase in getPrice; getPurchases and
		// getSkuDetails there use version 3.
		google_play_services_lib_api_version = intent.getIntExtra("google_play_services_lib_api_version", 5089000);
		base64EncodedPublicKey = intent.getStringExtra("base64EncodedPublicKey");
		context = this;
		mUserAccountManager = new FlGamePlatform(context);
		showText = new TextView(this);
		setContentView(showText);
		initData();
	}

	private void initData() {
		activity = this;
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true, "rallara");
		mHelper.getService();
		// A failed setup shows a dialog whose button calls doFinish, so the caller receives
		// "failed" then "closed".
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					showMsg(result.getMessage());
				} else {
					// 异步查询库存并消耗可消耗的商品  
					try {
						// If another async operation is running, the exception is only logged and
						// no later step of the flow starts.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
						GLogUtils.d(TAG, "--------------->查询库存错误。在进行另一个异步操作");
					}
				}
			}
		});
	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			GLogUtils.d(TAG, "--------------->查询未消耗商品完成");
			GLogUtils.d(TAG, "------查询未消耗商品结果--------->" + result.getMessage());
			// onDestroy nulls mHelper after dispose, so a callback arriving after destruction does
			// nothing.
			if (mHelper == null)
				return;
			// A failed inventory query does not block buying; it goes straight to price lookup.
			if (result.isFailure()) {
				GLogUtils.d(TAG, "-------1-------->没有未消耗的商品,开始获取价格");
				getPrice();
			} else {
					// Only the current product is checked here; owned items of other SKUs are
					// consumed later by the loop in getPrice.
					Purchase gasPurchase = inventory.getPurchase(mCurrentPorductId);
					GLogUtils.d(TAG, "------未消耗商品模型类--------->" + gasPurchase);
					// A matching leftover is consumed and handled in mConsumeFinishedListener,
					// which reports it and then calls getPrice itself.
					if(gasPurchase != null && verifyDeveloperPayload(gasPurchase)){
						try {
							mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();
						}
					}else{
						GLogUtils.d(TAG, "-------2-------->没有未消耗的商品,开始获取价格");
						getPrice();
					}
			}
		}
	};
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			GLogUtils.d(TAG, "--------------->购买操作完成: " + result + ", 购买的产品: "+ purchase);

			int response=result.getResponse();
			GLogUtils.d(TAG, "--------------->购买操作结果response："+response);
		    GLogUtils.d(TAG, "--------------->购买成功result.isSuccess()："+result.isSuccess());
			GLogUtils.d(TAG, "--------------->购买失败result.isFailure()："+result.isFailure());
			
			// Failure and payload mismatch both mark the acknowledgement step as done without
			// sending one, so the window closes once onActivityResult has finished, and
			// isBuySucced stays false.
			if (result.isFailure()) {
				isAckOrderToRallaraOk = true;
				autoCheckCanCloseWindow();
				return;
			} else if (!verifyDeveloperPayload(purchase)) {
				isAckOrderToRallaraOk = true;
				autoCheckCanCloseWindow();
				return;
			} else {
				isBuySucced = true;
				GLogUtils.d(TAG, "--------------->购买成功订单mFlorderid="+mFlorderid);

				mGoogleOrderid = purchase.getOrderId();
				purchase_token = purchase.getToken();
				inapp_data_signature = purchase.getSignature();
				GLogUtils.d(TAG, "--------inapp_data_signature------->"+inapp_data_signature);
				GLogUtils.d(TAG, "--------purchase.getOriginalJson()------->"+purchase.getOriginalJson());
				
				// The server acknowledgement is sent before consumption; its callback, not the
				// consume result, lets the window close.
				paySuccessAck(mCurrentPorductId,mFlorderid,mGoogleOrderid);

				// The current product and the gas SKU are consumed so they can be bought again;
				// premium and subscription SKUs are only logged and stay owned.
				if (purchase.getSku().equals(mCurrentPorductId)) {
					try {
						mHelper.consumeAsync(purchase, afterBuyConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
						GLogUtils.d(TAG, "------1--------->消耗漏单错误。在进行另一个异步操作");
					}
				} else if (purchase.getSku().equals(SKU_GAS)) {
					GLogUtils.d(TAG, "--------------->Purchase is gas. Starting gas consumption");
					try {
						mHelper.consumeAsync(purchase, afterBuyConsumeFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
						GLogUtils.d(TAG, "------2--------->消耗漏单错误。在进行另一个异步操作");
					}
				} else if (purchase.getSku().equals(SKU_PREMIUM)) {
					GLogUtils.d(TAG, "--------------->Purchase is premium upgrade. Congratulating user.");
				} else if (purchase.getSku().equals(SKU_INFINITE_GAS_MONTHLY) || purchase.getSku().equals(SKU_INFINITE_GAS_YEARLY)) {
					GLogUtils.d(TAG, "--------------->Infinite gas subscription purchased.");
				}
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Handles consumption of a leftover purchase found before buying. The stored order id and
		// purchase data come from saveFlorderidForReconsume and saveInapp_purchase_data in an
		// earlier run.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// If we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;
			if (result.isSuccess()) {
				GLogUtils.d(TAG, "--------------->消耗成功");
				String tOrderId = null;
				String tFlorderid = null;
				try {
					tOrderId = purchase.getOrderId();
					purchase_token = purchase.getToken();
					inapp_data_signature = purchase.getSignature();
					inapp_purchase_data = FLGoglePlayConsumeSharedPreferences.getInstance(context).getString("inapp_purchase_data");
					tFlorderid = FLGoglePlayConsumeSharedPreferences.getInstance(context).getString(mCurrentPorductId);
				} catch (Exception e) {
					GLogUtils.d(TAG, "--------------->FLGoglePlayConsumeSharedPreferences 出错：" + tFlorderid + ",tOrderId=" + tOrderId + " "+ e.getMessage());
				}
				// A missing preference becomes an empty string so the emptiness check below can
				// use equals.
				if (tFlorderid == null) {
					tFlorderid = "";
				}
				// The leftover is reported only when both a stored order id and stored purchase
				// data exist; otherwise buying proceeds without a report.
				if ((!tFlorderid.equals("")) && (!inapp_purchase_data.equals(""))) {
					payConsumeAck(mCurrentPorductId,tFlorderid,tOrderId);
				} else {
					getPrice();
				}
			} else {
				GLogUtils.d(TAG, "--------------->消耗失败，关闭此次支付");
				// On consume failure no new purchase is attempted. The dialog's button ends the
				// activity with a "failed" broadcast.
				Handler handler = new Handler();
				handler.post(new Runnable() {
					public void run() {
						new AlertDialog.Builder(context).setTitle("").setMessage("Consume old product failed,please tray again later!")
						.setPositiveButton("ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which)
							{
								isBuySucced = false;
								doFinish();
							}
						}).show();
					}
				});
				return;
			}
		}
	};
	
	// 购买完成后消耗商品的回调，只记录消耗结果
	IabHelper.OnConsumeFinishedListener afterBuyConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only logs the outcome; closing the window depends on paySuccessAck, not on this
		// consumption.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// If we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;
			GLogUtils.d(TAG, "--------------->afterBuy消耗操作完成. 产品为:" + purchase+", 结果: " + result);
			if (result.isSuccess()) {
				GLogUtils.d(TAG, "--------------->afterBuy消耗成功");
			}else{
				GLogUtils.d(TAG, "--------------->afterBuy消耗失败");
			}
		}
	};

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			switch (msg.what) {
			case 1:
				showText.setText(tips+"\n"+showText.getText().toString());
				break;
			case MSG_BUY:
				// Reset before launching so only a purchase verified in mPurchaseFinishedListener
				// can mark success.
				isBuySucced = false;
				GLogUtils.d(TAG, "---开始调google支付：飞流订单："+mFlorderid+", 商品id："+mCurrentPorductId);
				try {
					// The result returns through onActivityResult with RC_REQUEST, where IabHelper
					// calls mPurchaseFinishedListener.
					mHelper.launchPurchaseFlow(activity, mCurrentPorductId, RC_REQUEST,mPurchaseFinishedListener, payload);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
				break;
			case MSG_NOTFOUND:
				showMsg("Not found " + mCurrentPorductId);
				break;
			}
		}
	};

	/**
	 * Makes blocking binder calls on the calling thread. It first consumes every owned in-app
	 * item, then queries details for the current product, then either registers an order or
	 * reports the product as missing.
	 */
	private void getPrice() {
		mIsHaveProduct=false;
		isBuySucced = false;
		ArrayList<String> skus = new ArrayList<String>();
		skus.add(mCurrentPorductId);
		int response=0;

		billingservice =mHelper.getService();
		try {
	      // A null continuation token asks for the first page of owned items; every item returned
	      // is consumed, whatever its SKU.
	      Bundle ownedItems = billingservice.getPurchases(3, packageName, "inapp", null);
	      response = ((Number) ownedItems.get(RESPONSE_CODE)).intValue();
	      GLogUtils.d(TAG, "-------获取漏单结果response-------->"+response);

	      if (response == BILLING_RESPONSE_RESULT_OK
	          && ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
	          && ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
	          && ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)){
	          // 逐个消耗漏掉的购买
	          ArrayList<String> purchaseDataList=ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
	          GLogUtils.d(TAG, "--------漏掉的单子列表------->"+purchaseDataList);
	          for(int i=0;i<purchaseDataList.size();i++){
	          // Each item has its own try, so a malformed entry or failed consume is logged and
	          // the loop continues with the next item.
	          try {
	        	  JSONObject purchaseData =new JSONObject(purchaseDataList.get(i));// 获取购买信息
	        	  String token = purchaseData.optString("purchaseToken");//parse out purchasetoken
	        	  billingservice.consumePurchase(google_play_services_lib_api_version, packageName, token);
	        	  GLogUtils.d(TAG, "--------------->处理漏单第："+i);
	          }catch (Exception e) {
	        	  GLogUtils.d(TAG, "--------------->处理漏单第："+i+"，异常信息： "+e);
    		  }
	          }
	      }
		} catch (RemoteException ownedException) {
			ownedException.printStackTrace();
			GLogUtils.d(TAG, "-------处理漏单取ownedItems出错-------->"+ownedException);
		}
		
		// Only the current product id is queried, so DETAILS_LIST holds at most one relevant
		// entry.
		Bundle querySkus = new Bundle();
	    querySkus.putStringArrayList("ITEM_ID_LIST", skus);
		try {
			Bundle skuDetails = billingservice.getSkuDetails(3,packageName, "inapp", querySkus);
			ArrayList<String> responseList  = skuDetails.getStringArrayList("DETAILS_LIST");
            GLogUtils.d(TAG, "-------商品列表-------->"+responseList);
            if(responseList !=null){
            	for (String thisResponse : responseList ) {
					try {
						SkuDetails details =  new SkuDetails(thisResponse);
						// The id is replaced by the SKU Google returns. The intent price wins when
						// given: "0.99" is kept, while an empty or null price takes the store's
						// formatted price.
						mCurrentPorductId = details.getSku();
						if(TextUtils.isEmpty(mCurrentPrice)){
							mCurrentPrice = details.getPrice();
						}
						mIsHaveProduct = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
            	}
            }
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		if(mIsHaveProduct){
			regOrderToRallara();
		}else{
			GLogUtils.d(TAG, "--------------->没找到商品");
			mHandler.sendEmptyMessage(MSG_NOTFOUND);
		}
	}

	private void regOrderToRallara() {
		GLogUtils.d(TAG, "--------------->换取飞流支付订单");
		// mCurrentPrice+"" turns a null price into the text "null". The server returns the
		// platform order id in FLOnComplete, which is saved before the purchase is launched.
		mUserAccountManager.PayOrderRecord(mCurrentPorductId,cporderid,merpriv,mCurrentPrice+"","2",new FLOnPayOrderRecordListener() {
					public void FLOnComplete(String florderid) {
						GLogUtils.d(TAG, "-------拿到飞流支付订单-------->"+florderid);
						mFlorderid = florderid;
						saveFlorderidForReconsume();
						mHandler.sendEmptyMessage(MSG_BUY);
					}
		});
	}
	
	//支付前消费漏单后的上报
	private void payConsumeAck(String pid,String florderid,String googleorderid){
		// Unlike paySuccessAck, this sends an empty string for purchase data. Its callback
		// restarts getPrice and then clears every stored order id and purchase data entry.
		googleorderid = checkGoogleOrderIdNull(googleorderid);
		GLogUtils.d(TAG, "------1--------->支付前消费后的开始上报");
		final String kakaouserid = PreferenceUtil.getkakaouserid(FLGooglePlayActivity.this);
		mUserAccountManager.PayOrderAck(purchase_token, "", inapp_data_signature, kakaouserid, new PropertiesInfo(context).sourceid, "2.0", mCurrentPorductId, florderid, googleorderid ,"",new FLOnPayOrderRecordListener() {
			public void FLOnComplete(String florderid) {
				GLogUtils.d(TAG, "------2--------->支付前消费后的上报成功");
				getPrice();
				FLGoglePlayConsumeSharedPreferences.getInstance(context).clear();
			}
		});
	}

	// 支付成功后报告给飞流服务器
	private void paySuccessAck(String pid,String florderid,String googleorderid) {
		GLogUtils.d(TAG, "--------------->支付成功后报告给飞流服务器");
		// The purchase data sent here was set in onActivityResult just before IabHelper invoked
		// the purchase listener.
		googleorderid = checkGoogleOrderIdNull(googleorderid);
		String kakaouserid="";
		kakaouserid = PreferenceUtil.getkakaouserid(FLGooglePlayActivity.this);
		
		GLogUtils.d(TAG, "-----inapp_purchase_data1---------->" + inapp_purchase_data );
		mUserAccountManager.PayOrderAck(purchase_token,inapp_purchase_data,inapp_data_signature,kakaouserid,new PropertiesInfo(context).sourceid,"2.0",mCurrentPorductId,florderid,googleorderid,"",
					new FLOnPayOrderRecordListener() {
						public void FLOnComplete(String florderid) {
							GLogUtils.d(TAG,"--------------->支付成功florderid："+florderid);
							isAckOrderToRallaraOk = true;
							autoCheckCanCloseWindow();
						}
					});
	}

	/**
	 * With an empty or null id, for example from a test purchase, the fixed prefix is joined with
	 * a dot to the current epoch milliseconds, so each call yields a different id.
	 */
	private String checkGoogleOrderIdNull(String googleorderid) {
		if( TextUtils.isEmpty(googleorderid)){//没有谷歌订单号时生成一个模拟订单号
			googleorderid = "12999763169054705758."+System.currentTimeMillis();
		}
		GLogUtils.d(TAG, "--------测试环境生成订单googleorderid------->："+googleorderid);
		return googleorderid;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GLogUtils.d(TAG, "--------requestCode------->："+requestCode);
		GLogUtils.d(TAG, "--------resultCode------->："+resultCode);
		GLogUtils.d(TAG, "--------inapp_purchase_data2------->："+(data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null));
		// Stored before handleActivityResult because that call runs mPurchaseFinishedListener,
		// whose paySuccessAck reads inapp_purchase_data. It is also persisted for a later run if
		// consumption does not finish.
		if(requestCode==10001 && data != null){
			inapp_purchase_data=data.getStringExtra("INAPP_PURCHASE_DATA");
			saveInapp_purchase_data();
		}
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			GLogUtils.d(TAG, "--------------->onActivityResult结果已被IABUtil处理");
		}
		// Set for every result. After a purchase failure the listener has already set the
		// acknowledgement flag, so the window closes here at once. After a success it waits for
		// the server callback.
		isHaveOnActivityResult = true;
		autoCheckCanCloseWindow();
	}
	
	/**
	 * Both orders reach doFinish exactly when the second flag becomes true, whichever of the two
	 * is set last.
	 */
	private void autoCheckCanCloseWindow(){
		if(isHaveOnActivityResult && isAckOrderToRallaraOk ){
			doFinish();
		}
	}

	/**
	 * Verifies the developer payload of a purchase.
	 */
	private boolean verifyDeveloperPayload(Purchase purchase) {
		// The payload is lowercased and searched for the constant, so extra text around it still
		// passes.
		return purchase
				.getDeveloperPayload()
				.toLowerCase().contains(FLGooglePlayActivity.payload);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null)
			try {
				mHelper.dispose();
				mHelper = null;
			} catch (Exception e) {

			}
	}

	/**
	 * Logs only, under a fixed tag; showText is not updated.
	 */
	private void showToTextView(String tips) {
		Log.i("--------->", tips);
	}
	
	/**
	 * The dialog is posted through a Handler so it is built on this thread's looper; its button
	 * always ends the activity.
	 */
	private void showMsg(final String message) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle("").setMessage(message)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which)
					{
						doFinish();
					}
				}).show();
			}
		});
	}
	
	/**
	 * Always sends two broadcasts, first "ok" or "failed" and then "closed", before finishing.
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

	private void sendBrocatLoginState(String LoginState,String tips) {
		 Intent intent = new Intent();
		 // The timestamp from the launching intent is appended, so only receivers registered for
		 // that exact action get the result.
		 intent.setAction("com.rallara.gameplatform.FLThirdLoginActivity."+timeStamp);
		 intent.putExtra("loginstate", LoginState);
		 intent.putExtra("tips", tips);
		 ((Activity) context).sendBroadcast(intent);
	}
	
	//支付成功后保存飞流的订单号用于消耗后续单据再上报给飞流
	private void saveFlorderidForReconsume(){
		GLogUtils.d(TAG, "--------------->保存飞流支付订单号  mFlorderid="+mFlorderid+",pid="+mCurrentPorductId);
		// Keyed by product id, so a newer order for the same product overwrites the older one
		// until payConsumeAck clears them all.
		FLGoglePlayConsumeSharedPreferences.getInstance(context).putString(mCurrentPorductId, mFlorderid);
	}
	
	private void saveInapp_purchase_data(){
		// A single fixed key holds purchase data, so only the most recent purchase's data is kept.
		FLGoglePlayConsumeSharedPreferences.getInstance(context).putString("inapp_purchase_data", inapp_purchase_data);
	}
}
