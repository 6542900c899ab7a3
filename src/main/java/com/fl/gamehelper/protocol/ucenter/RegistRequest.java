/*
 * The account fields are not set by the constructor but by initData. getCommandInfo puts all five
 * into the body of action "member/register".
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 注册: makes an account with a name and password. Call initData before sending.
 */
public class RegistRequest extends FlRequestBase {
	private String mUserName;
	private String mPassword;
	private String mEmail;
	private String mRegType;
	private String mRegSource;

	public RegistRequest(DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Assigned after super(...), so the base constructor runs without an action.
		mAction = "member/register";
	}

	/**
	 * Can be called again before the body is built; the last call wins. Without any call every
	 * field is null, and org.json drops null puts, so the body is just {}.
	 */
	public void initData(String aUserName, String aPassword, String aEmail, String aRegType, String aRegSource) {
		mUserName = aUserName;
		mPassword = aPassword;
		mEmail = aEmail;
		mRegType = aRegType;
		mRegSource = aRegSource;
	}

	@Override
	protected JSONObject getCommandInfo() {
		JSONObject cmdInfo = null;
		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("username", mUserName);
			cmdInfo.put("password", mPassword);
			cmdInfo.put("email", mEmail);
			cmdInfo.put("regtype", mRegType);
			cmdInfo.put("regsource", mRegSource);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			// A JSONException is printed and swallowed, and null is returned as the body.
			cmdInfo = null;
		}
		return cmdInfo;
	}
}
