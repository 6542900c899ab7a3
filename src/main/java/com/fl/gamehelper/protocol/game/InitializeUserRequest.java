/*
 * A request with action "game/initialize" and no command body; InitializeUserResponse is its
 * answer.
 */
package com.fl.gamehelper.protocol.game;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 登录后初始化: tells the platform the logged-in account has entered the game.
 */
public class InitializeUserRequest extends FlRequestBase {
	public InitializeUserRequest(DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Set after the super call, so only reads after construction see this action.
		mAction = "game/initialize";
	}

	@Override
	protected JSONObject getCommandInfo() {
		// No command fields: the envelope says all the server needs.
		return null;
	}
}
