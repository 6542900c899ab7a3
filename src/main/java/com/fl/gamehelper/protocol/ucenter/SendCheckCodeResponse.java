/*
 * Answer to SendCheckCodeRequest; only the fields FlResponseBase reads are filled.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 发送验证码结果.
 */
public class SendCheckCodeResponse extends FlResponseBase {

	public SendCheckCodeResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Nothing to read beyond code and tips.
	}
}
