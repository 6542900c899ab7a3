/*
 * A request with action "member/directlogin" and no command body; DirectLoginResponse holds the
 * answer.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 直接登录: logs in the guest account of this device, made on first use.
 */
public class DirectLoginRequest extends FlRequestBase {
	public DirectLoginRequest(DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Assigned after the super call, so the base constructor runs without an action.
		mAction = "member/directlogin";
	}

	@Override
	protected JSONObject getCommandInfo() {
		// No command fields: the envelope says all the server needs.
		return null;
	}
}
