/*
 * Builds a request on the same action path as the other two binding variants, sending
 * operationType "2" with an empty delayTime. The constructor fixes the action, and getCommandInfo
 * takes no per-call input.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 退出时通知恢复数据
 */

public class NotificationServerToQuiteRemoveBindingRequest extends FlRequestBase {

	public NotificationServerToQuiteRemoveBindingRequest(
			DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		mAction = "user/thirdunboundfeiliuaccount";
	}

	@Override
	protected JSONObject getCommandInfo() {
		// Returns null instead of an object if either put throws JSONException.
		JSONObject cmdInfo = null;

		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("operationType", "2");
			cmdInfo.put("delayTime", "");
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			cmdInfo = null;
		}
		return cmdInfo;
	}

}
