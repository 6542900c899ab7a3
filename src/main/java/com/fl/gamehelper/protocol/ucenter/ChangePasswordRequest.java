/*
 * Sends the old and new password as "oldpassword" and "newpassword" in the command body of action
 * "member/changepassword". The values are kept from construction until the body is built.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 修改密码: changes the logged-in account's password.
 */
public class ChangePasswordRequest extends FlRequestBase {
	private String mOldPassword;
	private String mNewPassword;

	public ChangePasswordRequest(DataCollection aDataSource, String aOldPassword, String aNewPassword, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Set after super(...), so the base constructor never sees this action.
		mAction = "member/changepassword";
		mOldPassword = aOldPassword;
		mNewPassword = aNewPassword;
	}

	@Override
	protected JSONObject getCommandInfo() {
		JSONObject cmdInfo = null;
		try {
			cmdInfo = new JSONObject();
			// With org.json, putting a null value removes the key, so a null password is left out
			// of the body rather than sent as null.
			cmdInfo.put("oldpassword", mOldPassword);
			cmdInfo.put("newpassword", mNewPassword);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			// The JSONException is swallowed. The body becomes null, the same as requests that
			// have no fields, so no error reaches the caller.
			cmdInfo = null;
		}
		return cmdInfo;
	}
}
