/*
 * Answer to ChangePasswordRequest; only the fields FlResponseBase reads are filled.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 修改密码结果.
 */
public class ChangePasswordResponse extends FlResponseBase {

	public ChangePasswordResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code and tips.
	}
}
