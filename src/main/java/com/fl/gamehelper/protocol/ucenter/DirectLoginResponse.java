/*
 * Answer to DirectLoginRequest. Unlike ThirdAuthLoginResponse it stores nothing itself, so the
 * account is kept only if the caller saves it.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 直接登录结果: the guest account in member; callers store it with savePropertiesInfo.
 */
public class DirectLoginResponse extends FlResponseBase {

	public DirectLoginResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code and tips.
	}
}
