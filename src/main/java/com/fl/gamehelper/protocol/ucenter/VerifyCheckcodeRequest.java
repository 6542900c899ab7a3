/*
 * Sends "username", "checkcode" and "bandnum" under action "member/verifycheckcode". It follows a
 * SendCheckCodeRequest with checkType "1" for the same number or e-mail.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 校验验证码: binds the phone or e-mail the check code was sent to.
 */
public class VerifyCheckcodeRequest extends FlRequestBase {
	private String mUserName;
	private String mCheckCode;
	private String mBandNum;

	public VerifyCheckcodeRequest(DataCollection aDataSource, String aUserName, String aCheckCode, String aBandNum, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Assigned after super(...), so only reads after construction see this action.
		mAction = "member/verifycheckcode";
		mUserName = aUserName;
		mCheckCode = aCheckCode;
		mBandNum = aBandNum;
	}

	@Override
	protected JSONObject getCommandInfo() {
		JSONObject cmdInfo = null;
		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("username", mUserName);
			cmdInfo.put("checkcode", mCheckCode);
			cmdInfo.put("bandnum", mBandNum);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			// A JSONException is printed and swallowed, and null is returned as the body.
			cmdInfo = null;
		}
		return cmdInfo;
	}
}
