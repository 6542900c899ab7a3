/*
 * Keeps the suggested account name from the answer's "username" field for getUserName.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 推荐账号结果.
 */
public class RegistMemberResponse extends FlResponseBase {
	private String mUserName;

	public String getUserName() {
		return mUserName;
	}

	public RegistMemberResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// getUserName returns null until this runs. After it runs, a missing field gives "", since
		// optString falls back to "".
		mUserName = iRootJsonNode.optString("username");
	}
}
