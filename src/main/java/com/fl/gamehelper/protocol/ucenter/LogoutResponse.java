/*
 * Answer to LogoutRequest. fetchData stores nothing, so saving the ended session is left to the
 * caller.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 注销结果: member carries the ended session (status "0").
 */
public class LogoutResponse extends FlResponseBase {

	public LogoutResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code and tips.
	}
}
