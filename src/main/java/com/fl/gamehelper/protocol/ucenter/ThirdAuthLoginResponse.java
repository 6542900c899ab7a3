/*
 * The only work is the savePropertiesInfo call in fetchData, made while the answer is read.
 * Removing it would leave onResult readers with whatever account was stored before.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 第三方登录结果: the account in member. It is stored as soon as the answer arrives, because
 * callers read the stored account in onResult without saving it first.
 */
public class ThirdAuthLoginResponse extends FlResponseBase {

	public ThirdAuthLoginResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		savePropertiesInfo();
	}
}
