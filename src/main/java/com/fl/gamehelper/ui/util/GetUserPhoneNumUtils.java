package com.fl.gamehelper.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.game.GetUserNumRequest;
import com.fl.gamehelper.protocol.game.GetUserNumResponse;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

/**
 * Sends the phone number of this device's SIM to the platform once per install, after a login
 * (phones only: a tablet or a phone without SIM or number sends nothing).
 */
public class GetUserPhoneNumUtils {

	private final Context context;
	private final GameInfo gameInfo;

	public GetUserPhoneNumUtils(Context context, GameInfo gameInfo) {
		this.context = context;
		this.gameInfo = gameInfo;
	}

	public void checkIsCollectUserPhoneNumber() {
		if (!PreferenceUtil.getIsSendPhoneNum(context)) {
			sendUserPhoneNum();
			PreferenceUtil.saveIsSendPhoneNum(context, true);
		}
	}

	private void sendUserPhoneNum() {
		boolean tablet = (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tablet || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
			return;
		}
		String phoneNum = tm.getLine1Number();
		if (TextUtils.isEmpty(phoneNum)) {
			return;
		}
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				GLogUtils.i("GetUserPhoneNumUtils", "phone number sent");
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				GLogUtils.i("GetUserPhoneNumUtils", aErrorInfo.mErrorTips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				GLogUtils.i("GetUserPhoneNumUtils", aData.tips);
			}
		}, context);
		DataCollection mDataCollection = new DataCollection(context);
		mDataCollection.setmGameInfo(gameInfo);
		GetUserNumRequest request = new GetUserNumRequest(mDataCollection, gameInfo, phoneNum, "1");
		request.setmUrl(UrlDef.GMAE_TEST_URL);
		mDataEngine.setmRequest(request);
		mDataEngine.setmResponse(new GetUserNumResponse(mDataCollection));
		mDataEngine.connection();
	}
}
