/*
 * Builds the upgrade check request. getCommandInfo always returns null, so the only thing specific
 * to this class is the action path set in the constructor.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;

import org.json.JSONObject;

public class VersionUpdateRequest extends FlRequestBase {
	public VersionUpdateRequest(DataCollection aDataSource, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		mAction = "game/upgrade";
	}
	@Override
	protected JSONObject getCommandInfo() {	
		return null;
	}
}
