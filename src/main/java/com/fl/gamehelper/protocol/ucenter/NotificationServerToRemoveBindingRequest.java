/*
 * Builds the operationType "1" request on the shared binding action path. Unlike the "2" and "3"
 * variants, which send an empty string, it sends a fixed non-empty delayTime.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 断开连接时发送的请求
 */

public class NotificationServerToRemoveBindingRequest extends
		FlRequestBase {

	public NotificationServerToRemoveBindingRequest(DataCollection aDataSource,
			GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		mAction = "user/thirdunboundfeiliuaccount";
	}

	@Override
	protected JSONObject getCommandInfo() {
		// Returns null instead of an object if either put throws JSONException.
		JSONObject cmdInfo = null;

		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("operationType", "1");
			cmdInfo.put("delayTime", "604800");
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			cmdInfo = null;
		}
		return cmdInfo;
	}
}
