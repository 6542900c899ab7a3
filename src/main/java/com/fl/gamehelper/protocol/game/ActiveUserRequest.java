/*
 * A request with action "game/active" and no command body. FlRequestBase is handed the data source
 * and game info, and ActiveUserResponse reads the answer.
 */
package com.fl.gamehelper.protocol.game;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 激活: registers this device with the platform; the answer's uid is kept in ServiceInfo.
 */
public class ActiveUserRequest extends FlRequestBase {
	public ActiveUserRequest(DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// This is assigned after super(...) returns, so the base constructor cannot see the
		// action; only later reads do.
		mAction = "game/active";
	}

	@Override
	protected JSONObject getCommandInfo() {
		// No command fields: the envelope says all the server needs.
		return null;
	}
}
