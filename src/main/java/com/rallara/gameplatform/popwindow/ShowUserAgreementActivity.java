/*
 * Keeps one shared instance that opens FLSdkActivity with frmtype 2 and a timestamp, and listens
 * for one broadcast on an action ending in that timestamp. It maps "ok", "cancel" and "next" to 0,
 * 1 and 2 on FLOnAgreement, then unregisters after any broadcast.
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.rallara.gameplatform.listener.FLOnAgreement;
import com.fl.gamehelper.ui.util.GLogUtils;

public class ShowUserAgreementActivity {
	private ThirdLoginStateReceiver thirdLoginStateReceiver;
	private static ShowUserAgreementActivity instance = null;
	
	/**
	 * Later calls reuse the instance but replace its context and listener, so the next result goes
	 * to the latest caller.
	 */
	public static ShowUserAgreementActivity getInstance(Context acontext,
            FLOnAgreement afLOnAgreement){
		if(instance == null){
			instance = new ShowUserAgreementActivity(acontext,afLOnAgreement);
		} else {
			instance.context = acontext;
			instance.fLOnAgreement = afLOnAgreement;
		}
		return instance;
	}
	
	private Context context;
	private FLOnAgreement fLOnAgreement;
	
	private ShowUserAgreementActivity(Context acontext, 
			FLOnAgreement afLOnAgreement){
		context = acontext;
		fLOnAgreement = afLOnAgreement;
	}	

	public void showActivity(){
		String timeStamp = System.currentTimeMillis()+"";
		Log.i("wl", "ShowUserAgreementActivity:"+timeStamp);
		// Each showActivity registers a fresh receiver under a new timestamp.
		thirdLoginStateReceiver = new ThirdLoginStateReceiver();
		thirdLoginStateReceiver.registeMe(thirdLoginStateReceiver,timeStamp);		

		Intent intent = new Intent(context, FLSdkActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("frmtype", 2);
		intent.putExtra("timestamp", timeStamp); 
		intent.putExtras(bundle);
		((Activity) context).startActivity(intent);
	}

	class ThirdLoginStateReceiver extends BroadcastReceiver {
		/**
		 * Holds the context used at registration, so unregistering uses that same context even if
		 * getInstance has since replaced context.
		 */
		private Context regContext;

		public void onReceive(Context arg0, Intent intent) {
			String state = intent.getStringExtra("loginstate");
			if (state.equals("ok")) {
				fLOnAgreement.OnAgreementFinish(0);
			}
			if (state.equals("cancel")) {
				fLOnAgreement.OnAgreementFinish(1);
			}
			if (state.equals("next")) {
				fLOnAgreement.OnAgreementFinish(2);
			}
			// Runs for every received state, so each receiver handles one broadcast and is then
			// removed.
			unregisteMe(this);
		}

		public void registeMe(ThirdLoginStateReceiver receiver,String timeStamp) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.rallara.gameplatform.FLThirdLoginActivity."+timeStamp);
			regContext = context;
			regContext.registerReceiver(receiver, filter);
			GLogUtils.d("lyxbroadcast", "reg");
		}

		public void unregisteMe(ThirdLoginStateReceiver receiver) {
			regContext.unregisterReceiver(receiver);
			GLogUtils.d("lyxbroadcast", "unreg");
		}
	}	
}
