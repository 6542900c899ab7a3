/*
 * Answer to ThirdAccountBoundRequest. fetchData stores nothing, so keeping the renamed account is
 * up to the caller.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 第三方账号绑定结果: the account with its new name in member.
 */
public class ThirdAccountBoundResponse extends FlResponseBase {

	public ThirdAccountBoundResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code and tips.
	}
}
