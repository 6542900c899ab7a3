/*
 * Reads the optional markcode string from the reply so that getMarkCode can return it.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

public class WhetherTheUserHasBeenTiedToTheOperationResponse extends
		FlResponseBase {

	private String markcode;

	public WhetherTheUserHasBeenTiedToTheOperationResponse(
			DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// Every exception is swallowed without logging, so a missing key and a failed read both
		// leave getMarkCode returning null on a fresh response.
		try {
			if (iRootJsonNode.has("markcode")) {
				markcode = iRootJsonNode.getString("markcode");

			}
		} catch (Exception e) {
		}
	}

	public String getMarkCode() {
		return markcode;
	}
}
