/*
 * Sends "username", "checkcode" and "newpassword" under action "member/resetpassword". The check
 * code is the one SendCheckCodeRequest has the server send with checkType "2".
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 重置密码: sets a new password with the check code sent to the account's bound phone or e-mail.
 */
public class ResetPasswordRequest extends FlRequestBase {
	private String mUserName;
	private String mCheckCode;
	private String mNewPassword;

	public ResetPasswordRequest(DataCollection aDataSource, String aUserName, String aCheckCode, String aNewPassword, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Set after the super call, so the base constructor never sees this action.
		mAction = "member/resetpassword";
		mUserName = aUserName;
		mCheckCode = aCheckCode;
		mNewPassword = aNewPassword;
	}

	@Override
	protected JSONObject getCommandInfo() {
		JSONObject cmdInfo = null;
		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("username", mUserName);
			cmdInfo.put("checkcode", mCheckCode);
			cmdInfo.put("newpassword", mNewPassword);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			// A JSONException is printed and swallowed, and the body becomes null.
			cmdInfo = null;
		}
		return cmdInfo;
	}
}
