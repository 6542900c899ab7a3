/*
 * Requests a product id list for one type value. initData stores the type and getCommandInfo sends
 * it under "type"; if initData is never called, the key is omitted.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 获取商品id列表
 */
public class SmsProductidListRequest extends FlRequestBase {
	private String mSimType;

	public SmsProductidListRequest(DataCollection aDataSource,
			GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		mAction = "pay/checkpaycode";
	}

	@Override
	protected JSONObject getCommandInfo() {
		org.json.JSONObject cmdInfo = null;
		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("type", mSimType);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			cmdInfo = null;
		}
		return cmdInfo;
	}

	public void initData(String simType) {
		mSimType = simType;
	}

}
