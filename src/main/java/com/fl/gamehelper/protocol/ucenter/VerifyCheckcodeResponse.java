/*
 * Stores member while the answer is read, as ThirdAuthLoginResponse does, so callers need no save
 * of their own.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 校验验证码结果: member carries the bound phone or e-mail.
 */
public class VerifyCheckcodeResponse extends FlResponseBase {

	public VerifyCheckcodeResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		savePropertiesInfo();
	}
}
