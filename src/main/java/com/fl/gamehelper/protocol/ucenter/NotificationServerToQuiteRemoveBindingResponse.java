/*
 * Response for the operationType "2" request; fetchData is empty, so this class parses no fields
 * from the reply.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

/**
 * 退出时通知恢复数据
 */

public class NotificationServerToQuiteRemoveBindingResponse extends FlResponseBase {
	 

	public NotificationServerToQuiteRemoveBindingResponse(
			DataCollection aDataSource) {
		super(aDataSource); 
	}
  
	@Override
	protected void fetchData() {  
	}

}
