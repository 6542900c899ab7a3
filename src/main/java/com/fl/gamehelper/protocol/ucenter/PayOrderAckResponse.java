/*
 * Response for the order acknowledgement request; fetchData parses no fields from the reply.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 确认订单
 */
public class PayOrderAckResponse extends FlResponseBase {

	private String florderid;

	public PayOrderAckResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {

	}
}
