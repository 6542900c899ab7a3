/*
 * Answer to a login. fetchData stores nothing, so the account in member is kept only when the
 * caller calls savePropertiesInfo.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 登录结果: the logged-in account in member; callers store it with savePropertiesInfo.
 */
public class LoginResponse extends FlResponseBase {

	public LoginResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code, tips and member.
	}
}
