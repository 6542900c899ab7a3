/*
 * Answer to ForgetAccountRequest; only the fields FlResponseBase reads are filled.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 找回账号结果.
 */
public class ForgetAccountResponse extends FlResponseBase {

	public ForgetAccountResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code and tips.
	}
}
