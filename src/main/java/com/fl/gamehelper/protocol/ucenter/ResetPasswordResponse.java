/*
 * Answer to ResetPasswordRequest; only the fields FlResponseBase reads are filled.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 重置密码结果.
 */
public class ResetPasswordResponse extends FlResponseBase {

	public ResetPasswordResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code and tips.
	}
}
