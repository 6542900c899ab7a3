/*
 * Reads the optional florderid string from the reply so that getFlorderid can return it.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 交易记录
 */
public class PayOrderRecordResponse extends FlResponseBase {

	private String florderid;

	public PayOrderRecordResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	public String getFlorderid() {
		return florderid;
	}

	@Override
	protected void fetchData() {
		try {

			// A missing key leaves florderid null; if getString throws, the trace is printed and
			// florderid keeps its earlier value.
			if (iRootJsonNode.has("florderid")) {
				florderid = iRootJsonNode.getString("florderid");
			}
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
		}
	}
}
