/*
 * Third variant on the shared binding action, sending operationType "3" with an empty delayTime
 * and taking no per-call input.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

public class WhetherTheUserHasBeenTiedToTheOperationRequest extends
		FlRequestBase {

	public WhetherTheUserHasBeenTiedToTheOperationRequest(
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
			cmdInfo.put("operationType", "3");
			cmdInfo.put("delayTime", "");
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			cmdInfo = null;
		}
		return cmdInfo;
	}

}
