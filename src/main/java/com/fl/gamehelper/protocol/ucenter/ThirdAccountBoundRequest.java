/*
 * Sends the chosen "username" and "password" for a third-party account under action
 * "member/thirdbound". The values are kept from construction until the body is built.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 第三方账号绑定: gives the logged-in third-party account a name and password.
 */
public class ThirdAccountBoundRequest extends FlRequestBase {
	private String mUserName;
	private String mPassword;

	public ThirdAccountBoundRequest(DataCollection aDataSource, String aUserName, String aPassword, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Set after the super call, so the base constructor runs without an action.
		mAction = "member/thirdbound";
		mUserName = aUserName;
		mPassword = aPassword;
	}

	@Override
	protected JSONObject getCommandInfo() {
		JSONObject cmdInfo = null;
		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("username", mUserName);
			cmdInfo.put("password", mPassword);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			// A JSONException is printed and swallowed, and the body becomes null.
			cmdInfo = null;
		}
		return cmdInfo;
	}
}
