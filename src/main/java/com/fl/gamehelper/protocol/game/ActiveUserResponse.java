/*
 * Reads the uid from the answer's root JSON and keeps it through ServiceInfo, so later reads see
 * the device as activated.
 */
package com.fl.gamehelper.protocol.game;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;
import com.fl.gamehelper.base.info.base.ServiceInfo;

/**
 * 激活结果: keeps the device id the platform gave.
 */
public class ActiveUserResponse extends FlResponseBase {

	public ActiveUserResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// optString gives "" for a missing uid, and the length check then keeps any earlier stored
		// uid instead of blanking it.
		String uid = iRootJsonNode.optString("uid");
		if (uid.length() > 0) {
			ServiceInfo.saveUid(iDataSource.Context(), uid);
		}
	}
}
