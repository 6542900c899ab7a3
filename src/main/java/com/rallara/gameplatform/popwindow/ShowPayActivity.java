/*
 * Starts FLSdkActivity for a payment, or with the second constructor only queries an existing
 * order. The first constructor registers a receiver on an action ending in a millisecond timestamp
 * and passes the same timestamp to the activity, so only broadcasts for this launch arrive. "ok"
 * and "failed" broadcasts both trigger a server order query; "cancel" reports directly; "closed"
 * unregisters. Every outcome goes through mHandler to FLOnPayListener as 0 for paid, 1 for
 * cancelled and -1 for not paid.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallara.gameplatform.listener.FLOnPayListener;
import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.ui.util.GLogUtils;

import org.json.JSONObject;

public class ShowPayActivity {
	private ThirdLoginStateReceiver thirdLoginStateReceiver;
	private Context context;
	private GameInfo gameInfo;
	private FLOnPayListener onPayListener;
	private String cporderid;
	private boolean isPayOk = false;
	
	class ThirdLoginStateReceiver extends BroadcastReceiver {

		public void onReceive(Context arg0, Intent intent) {
			String state = intent.getStringExtra("loginstate");
			// Both "ok" and "failed" post -1, which runs checkPayOrder, so the server's order
			// status, not the broadcast, decides the reported result.
			if( state.equals("ok") ){
				isPayOk = true;
				showToastTips(-1, "");				
			}
			if( state.equals("failed") ){
				isPayOk = false;
				showToastTips(-1, "");				
			}
			if( state.equals("cancel") ){
				isPayOk = false;
				showToastTips(2011, "");				
			}
			
			if( state.equals("closed") ){
				unregisteMe(thirdLoginStateReceiver);
			}
		}
		public void registeMe(ThirdLoginStateReceiver receiver,String timeStamp) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.rallara.gameplatform.FLThirdLoginActivity."+timeStamp);
			context.registerReceiver(receiver, filter);
			GLogUtils.d("lyxbroadcast", "reg");
		}
		public void unregisteMe(ThirdLoginStateReceiver receiver) {
			context.unregisterReceiver(receiver);
			GLogUtils.d("lyxbroadcast", "unreg");
		}
	}
	
	public ShowPayActivity(Context acontext, 
			  	   GameInfo agameinfo, 
				   FLOnPayListener aonPayListener,
				   int amount,
				   String acporderid,
				   String adescribe,
				   String amerpriv) {
		context = acontext;
		gameInfo = agameinfo;
		onPayListener = aonPayListener;
		cporderid = acporderid;
		
		// Makes the receiver's action unique to this launch; it is also sent as the "timestamp"
		// extra so the activity can address this receiver.
		String timeStamp = System.currentTimeMillis()+"";
		thirdLoginStateReceiver = new ThirdLoginStateReceiver();
		// Registered before startActivity so no result broadcast can arrive before the receiver
		// exists.
		thirdLoginStateReceiver.registeMe(thirdLoginStateReceiver,timeStamp);		

		Intent intent = new Intent(context, FLSdkActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("gameinfo", agameinfo);
		// frmtype 1 here, while the agreement screen uses 2.
		intent.putExtra("frmtype", 1);
		intent.putExtra("timestamp", timeStamp); 
		intent.putExtra("amount", amount);
		intent.putExtra("cporderid", acporderid);
		intent.putExtra("describe", adescribe);
		intent.putExtra("merpriv", amerpriv);
		intent.putExtras(bundle);
		((Activity)context).startActivity(intent);
	}
	
	public ShowPayActivity(Context acontext,
			String orderId,
			FLOnPayListener aonPayListener){
		context = acontext;
		onPayListener = aonPayListener;
		cporderid = orderId;

		checkPayOrder();
	}
	
	/**
	 * Posts the order id to a URL built from the account uuid. A JSON field "s" equal to "1" posts
	 * 2015, reported as 0. Anything else, including a parse failure that leaves statusString
	 * empty, posts 0, reported as -1.
	 */
	private void checkPayOrder(){
		AccountInfo ainfo = new AccountInfo(context);
		String url = "http://pay.example/wap/user/queryCpOrderById/"+ainfo.getUuid();
		String postData = "orderId="+cporderid;
		GLogUtils.d("lyx", "url="+url+" postdata="+postData);
		new GetUrlData(url, postData, new GetUrlDataListener() {
			@Override
			public void onComplete(String resultsString) {
				String statusString = "";
				try {
					JSONObject json = new JSONObject(resultsString);
					statusString = json.getString("s");
				} catch (Exception e) {
					GLogUtils.d("lyx", "GetUrlData "+e.toString());
				};
				if(statusString.equals("1")){
					showToastTips(2015, "");
				}else{
					showToastTips(0, "");
				}
			}});
	}
	
	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that built this
	 * object; every listener callback runs there.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String showMessage = (String) msg.obj;
			switch (msg.what) {
			case 2015:
				onPayListener.OnPayComplete(0);
				break;
			case 2011:
				onPayListener.OnPayComplete(1);
				break;
			case -1:
				checkPayOrder();
				break;
			case 0:
				onPayListener.OnPayComplete(-1);
				break;
			}
		}
	};
	/**
	 * Receiver and network results both reach the listener only through this handler message.
	 */
	protected void showToastTips(int mWhat, String tips) {
		Message msg = mHandler.obtainMessage();
		msg.what = mWhat;
		msg.obj = tips;
		mHandler.sendMessage(msg);
	}
}
