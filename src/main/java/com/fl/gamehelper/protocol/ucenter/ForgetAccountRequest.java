/*
 * Sends one field, "bandnum", the phone number or e-mail to receive the account names, under
 * action "member/forgetaccount".
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 找回账号: sends the names of the accounts bound to a phone number or e-mail there.
 */
public class ForgetAccountRequest extends FlRequestBase {
	private String mBandNum;

	public ForgetAccountRequest(DataCollection aDataSource, String aBandNum, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Set after super(...), so only reads after construction see this action.
		mAction = "member/forgetaccount";
		mBandNum = aBandNum;
	}

	@Override
	protected JSONObject getCommandInfo() {
		JSONObject cmdInfo = null;
		try {
			cmdInfo = new JSONObject();
			// A null bandnum removes the key under org.json, so the body would then be empty.
			cmdInfo.put("bandnum", mBandNum);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			// A JSONException is printed and swallowed, and null is returned as the body.
			cmdInfo = null;
		}
		return cmdInfo;
	}
}
