/*
 * Response for the operationType "1" request; the empty fetchData extracts no fields from the
 * reply.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 请求断开连接返回结果
 */
public class NotificationServerToRemoveBindingResponse extends
		FlResponseBase {
 

	public NotificationServerToRemoveBindingResponse(DataCollection aDataSource) {
		super(aDataSource); 
	}

 
	@Override
	protected void fetchData() {   
	}

}
