/*
 * Sends four text fields under action "member/sendcheckcode": the account name, the phone number
 * or e-mail, and the two type codes. The same request serves binding and password recovery, picked
 * by checktype.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 发送验证码: checkType "1" binds a phone or e-mail to the logged-in account, "2" finds the password of the named account; popenType "0" is a phone number, "1" an e-mail.
 */
public class SendCheckCodeRequest extends FlRequestBase {
	private String mUserName;
	private String mBandNum;
	private String mCheckType;
	private String mPopenType;

	public SendCheckCodeRequest(DataCollection aDataSource, String aUserName, String aBandNum, String aCheckType, String aPopenType, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Assigned after super(...), so only reads after construction see this action.
		mAction = "member/sendcheckcode";
		mUserName = aUserName;
		mBandNum = aBandNum;
		mCheckType = aCheckType;
		mPopenType = aPopenType;
	}

	@Override
	protected JSONObject getCommandInfo() {
		JSONObject cmdInfo = null;
		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("username", mUserName);
			cmdInfo.put("bandnum", mBandNum);
			// The type codes are put as strings, so the JSON holds "1", not the number 1. A null
			// value removes its key.
			cmdInfo.put("checktype", mCheckType);
			cmdInfo.put("popentype", mPopenType);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			// A JSONException is printed and swallowed, and null is returned as the body.
			cmdInfo = null;
		}
		return cmdInfo;
	}
}
