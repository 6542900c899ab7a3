/*
 * Answer to InitializeUserRequest; only the fields FlResponseBase reads itself are filled.
 */
package com.fl.gamehelper.protocol.game;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 登录后初始化结果.
 */
public class InitializeUserResponse extends FlResponseBase {

	public InitializeUserResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code and tips.
	}
}
