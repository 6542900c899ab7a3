/*
 * A request with action "member/registmember" and no command body; RegistMemberResponse reads the
 * offered name.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

/**
 * 推荐账号: asks for a free account name to offer on the register screen.
 */
public class RegistMemberRequest extends FlRequestBase {
	public RegistMemberRequest(DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		// Set after the super call, so only reads after construction see this action.
		mAction = "member/registmember";
	}

	@Override
	protected JSONObject getCommandInfo() {
		// No command fields: the envelope says all the server needs.
		return null;
	}
}
