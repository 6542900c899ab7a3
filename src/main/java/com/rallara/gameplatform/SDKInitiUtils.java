/*
 * Keeps one eagerly created instance that reports the device as an active user when no uid has
 * been stored yet. initSDK keeps the context and game info; requestActive sends an
 * ActiveUserRequest through a NetDataEngine with this object as the callback. The three callbacks
 * take no action on the result.
 */
package com.rallara.gameplatform;

import android.content.Context;
import android.text.TextUtils;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.ServiceInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.game.ActiveUserRequest;
import com.fl.gamehelper.protocol.game.ActiveUserResponse;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;

public class SDKInitiUtils implements NetDataCallBack{
	private static SDKInitiUtils instance = new SDKInitiUtils();
	private GameInfo mGameInfo;
	private Context mContext;

	private SDKInitiUtils() {
	}


	public static SDKInitiUtils getInstance() {
		return instance;
	}

	/**
	 * 初始化SDK,在用户使用SDK时调用这个API初始化SDK
	 * <br>需要在登陆前进行
	 * @param c
	 * 上下文环境:activity,application,service等
	 * @param gameInfo
	 * 调用SDK的游戏标准信息
	 * @param isScreenLand
	 */

	public void initSDK(Context c, GameInfo gameInfo, boolean isScreenLand) {
		mContext = c;
		mGameInfo = gameInfo;
		
		// An empty or missing stored uid counts as a first launch. Otherwise no request is made,
		// and the call only replaces the stored context and game info.
		boolean isFirst = TextUtils.isEmpty(ServiceInfo.getUid(mContext))? true : false;
		if(isFirst){
			requestActive(mGameInfo);
		}
	}
	

	private void requestActive(GameInfo gameInfo){
		// A new engine is built for each request; the request and response share one
		// DataCollection that carries the stored game info.
		NetDataEngine mDataEngine = new NetDataEngine(this, mContext);
		DataCollection mDataCollection = new DataCollection(mContext);
		mDataCollection.setmGameInfo(mGameInfo);
		ActiveUserRequest request = new ActiveUserRequest(mDataCollection, gameInfo);
		//测试地址
		request.setmUrl(UrlDef.GMAE_TEST_URL);
		mDataEngine.setmRequest(request);
		ActiveUserResponse activeResponse = new ActiveUserResponse(mDataCollection);
		mDataEngine.setmResponse(activeResponse);
		mDataEngine.connection();
	}
	@Override
	public void onResult(ResponseData response) {
		//响应结果回调
		if(response instanceof ActiveUserResponse){
		}
	}
	@Override
	public void onError(ResponseErrorInfo error) {
	}


	@Override
	public void onProtocolError(ResponseData data) {
		
	}
}
