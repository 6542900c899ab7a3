/*
 * Response for the mobile-number request; it extracts nothing, so callers get only what
 * FlResponseBase itself reads.
 */
package com.fl.gamehelper.protocol.game;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

public class GetUserNumResponse extends FlResponseBase {

	public GetUserNumResponse(DataCollection dataSource) {
		super(dataSource);

	}

	@Override
	protected void fetchData() {
	}

}
