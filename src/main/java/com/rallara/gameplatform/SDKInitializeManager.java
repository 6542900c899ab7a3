/*
 * Registers the device as an active user the first time the framework is initialized, through one
 * eagerly created instance. initSDK saves the context and game info and calls requestActive only
 * when ServiceInfo holds no uid. requestActive wires an ActiveUserRequest and ActiveUserResponse
 * into a NetDataEngine that calls back into this object, whose callbacks take no action.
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

public class SDKInitializeManager implements NetDataCallBack{
	private static SDKInitializeManager instance = new SDKInitializeManager();
	private GameInfo mGameInfo;
	private Context mContext;

	private SDKInitializeManager() {
	}


	public static SDKInitializeManager getInstance() {
		return instance;
	}

	/**
	 * 框架初始化，在用户使用框架时调用这个框架初始化
	 * <br>需要在登陆前进行
	 * @param c
	 * 上下文环境:activity,application,service等
	 * @param gameInfo
	 *包装好的gameInfo
	 * @param isScreenLand
	 * 横屏竖屏标志，true横屏，false竖屏
	 */

	public void initSDK(Context c, GameInfo gameInfo, boolean isScreenLand) {
		mContext = c;
		mGameInfo = gameInfo;
		
		// Only an empty or missing uid triggers the request, so repeated calls after registration
		// send nothing.
		boolean isFirst = TextUtils.isEmpty(ServiceInfo.getUid(mContext))? true : false;
		if(isFirst){
			requestActive(mGameInfo);
		}
	}
	

	private void requestActive(GameInfo gameInfo){
		// Each call creates its own engine and DataCollection; the DataCollection gets the game
		// info saved by initSDK.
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
		//响应回调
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
