/*
 * A request with action "member/logout" and no command body; LogoutResponse is its answer.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 注销: ends the logged-in account's session.
 */
public class LogoutRequest extends FlRequestBase {
	public LogoutRequest(DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Set after the super call, so only reads after construction see this action.
		mAction = "member/logout";
	}

	@Override
	protected JSONObject getCommandInfo() {
		// No command fields: the envelope says all the server needs.
		return null;
	}
}
