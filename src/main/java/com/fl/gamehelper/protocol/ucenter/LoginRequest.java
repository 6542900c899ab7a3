/*
 * Builds a username and password login request. The constructor sets the action path, stores both
 * credentials and records "0" as the login source in preferences; getCommandInfo later turns the
 * two credentials into a JSON object.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.rallara.gameplatform.Constant;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.ui.util.PreferenceUtil;

import org.json.JSONObject;

public class LoginRequest extends FlRequestBase {
	public String mUserName;
	public String mPassword;

	/**
	 * The login-source preference is written when the request is constructed, so creating this
	 * object overwrites the stored source whether or not it is sent.
	 */
	public LoginRequest(DataCollection aDataSource, String aUserName,
			String aPwd, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		mAction = "member/login";
		mUserName = aUserName;
		mPassword = aPwd;
		// 存储 登录方式
		PreferenceUtil.saveFlLoginSource(Constant.context, "0");
	}

	@Override
	protected JSONObject getCommandInfo() {
		// Returns an object with username and password, or null if a put throws JSONException; a
		// null credential leaves its key out of the object.
		org.json.JSONObject cmdInfo = null;

		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("username", mUserName);
			cmdInfo.put("password", mPassword);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			cmdInfo = null;
		}
		return cmdInfo;
	}

	public String getmUserName() {
		return mUserName;
	}

	public String getmPassword() {
		return mPassword;
	}

}
