/*
 * Answer to QuickLoginRegisterRequest. fetchData stores nothing, so keeping the upgraded account
 * in member is up to the caller.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 游客升级结果: the upgraded account in member.
 */
public class QuickLoginRegisterResponse extends FlResponseBase {

	public QuickLoginRegisterResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code and tips.
	}
}
