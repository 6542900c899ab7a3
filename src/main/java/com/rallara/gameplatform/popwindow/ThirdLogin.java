/*
 * Runs a Facebook sign-in inside the hosting activity and turns the returned user id into a
 * platform login. onCreate must run first, because it stores the activity and the intent extras
 * that every later call uses. A successful sign-in passes the id to requestThirdAuthLogin. The
 * network outcome and a sign-in error both go through mHandler, which broadcasts or shows a toast
 * and then finishes the activity. When the host calls onPause(true) as it finishes, "closed" is
 * broadcast, so on success it follows "ok".
 */
package com.rallara.gameplatform.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.ThirdAuthLoginRequest;
import com.fl.gamehelper.protocol.ucenter.ThirdAuthLoginResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.fl.gamehelper.ui.widget.TipToast;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

import java.util.Arrays;

/**
 * The third-party login screen of FLSdkActivity (frmtype 0): signs the player in with Facebook
 * (the thirdid extra, 4), logs that account in on the platform and tells the caller by the
 * broadcast "com.rallara.gameplatform.FLThirdLoginActivity." + timestamp: loginstate "ok" with the
 * tips on success, and "closed" when the screen goes away.
 */
public class ThirdLogin {

	private Activity activity;
	private GameInfo gameInfo;
	private String timeStamp;
	private int thirdId;

	public void onCreate(Context context, Intent intent) {
		activity = (Activity) context;
		gameInfo = (GameInfo) intent.getSerializableExtra("gameinfo");
		timeStamp = intent.getStringExtra("timestamp");
		// An absent extra gives 4; the value is sent to the server as a decimal string naming the
		// third-party type.
		thirdId = intent.getIntExtra("thirdid", 4);
		LinearLayout background = new LinearLayout(activity);
		// Alpha 153 of 255 is about 60% opaque black, which dims whatever lies behind while the
		// login runs.
		background.setBackgroundColor(Color.argb(153, 0, 0, 0));
		activity.setContentView(background);
		// Asks only for public_profile; the outcome arrives in exactly one of the three callbacks
		// below.
		LoginManager.getInstance().logIn(activity, Arrays.asList("public_profile"),
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						// The Facebook user id is the identity sent to the platform.
						requestThirdAuthLogin(result.getAccessToken().getUserId());
					}

					@Override
					public void onCancel() {
						// A cancel shows no toast and sends no "ok", so the caller sees only the
						// closing broadcast.
						activity.finish();
					}

					@Override
					public void onError(FacebookException error) {
						// A sign-in error takes the same refused path, code 2003, as a failed
						// platform login.
						showToastTips(2003, error.getMessage());
					}
				});
	}

	public void onPause(boolean isFinishing) {
		if (isFinishing) {
			sendLoginState("closed", "");
		}
	}

	private void requestThirdAuthLogin(String uniqueIdentification) {
		// The id is stored before the request, so it is kept even if the platform login fails.
		PreferenceUtil.saveThirdID(activity, uniqueIdentification);
		// All three outcomes go through showToastTips, so the broadcast, toast and finish run on
		// mHandler's thread whatever thread the engine calls back on.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				showToastTips(2019, aData.tips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				showToastTips(2003, aData.tips);
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				showToastTips(2003, aErrorInfo.mErrorTips);
			}
		}, activity);
		DataCollection mDataCollection = new DataCollection(activity);
		mDataCollection.setmGameInfo(gameInfo);
		// The five empty strings are sent as they are; the third-party type and id are what
		// identify the player here.
		ThirdAuthLoginRequest request = new ThirdAuthLoginRequest(mDataCollection, "", "", "", "", "",
				Integer.toString(thirdId), uniqueIdentification, gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		mDataEngine.setmResponse(new ThirdAuthLoginResponse(mDataCollection));
		mDataEngine.connection();
	}

	private void sendLoginState(String state, String tips) {
		// The timestamp suffix matches the action to the caller that started this screen with that
		// same timestamp, and setPackage keeps the broadcast inside this app.
		Intent intent = new Intent("com.rallara.gameplatform.FLThirdLoginActivity." + timeStamp);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("loginstate", state);
		intent.putExtra("tips", tips);
		activity.sendBroadcast(intent);
	}

	private void showToastTips(int what, String tips) {
		mHandler.obtainMessage(what, tips).sendToTarget();
	}

	/** 2019 logged in, 2003 refused: either way the screen closes. */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tips = (String) msg.obj;
			if (msg.what == 2019) {
				// A null tip becomes "", so the receiver always finds a string extra.
				sendLoginState("ok", tips == null ? "" : tips);
			} else {
				// Every code other than 2019 counts as a refusal and shows its tips.
				TipToast.getToast(activity).show(tips);
			}
			activity.finish();
		}
	};
}
