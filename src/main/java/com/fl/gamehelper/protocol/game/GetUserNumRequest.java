/*
 * Sends a mobile number and the agreement flag to the "common/sendmobilenum" action through
 * FlRequestBase, which receives the JSON that getCommandInfo builds.
 */
package com.fl.gamehelper.protocol.game;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNumRequest extends FlRequestBase {

	private String mobilenum;
	
	private String isagree;

	public GetUserNumRequest(DataCollection dataSource, GameInfo gameInfo,
			String mobilenum,String isagree) {
		
		super(dataSource, gameInfo);

		// mAction selects the server action, and the base class reads the value set here.
		mAction = "common/sendmobilenum";

		this.mobilenum = mobilenum;

		// 是否同意协议
		this.isagree = isagree;
	}

	@Override
	protected JSONObject getCommandInfo() {

		JSONObject obj = null;

		try {
			obj = new JSONObject();

			obj.put("mobilenum", mobilenum);

			obj.put("isagree", isagree);

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure returns null instead of a partial object; with org.json a null
			// mobilenum or isagree simply leaves that key out.
			obj = null;
		}

		return obj;
	}

}
