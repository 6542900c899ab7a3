/*
 * Reads an optional url string from the reply into the public url field, which stays null when the
 * key is absent.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

import org.json.JSONException;

public class VersionUpdateResponse extends FlResponseBase {
	public String url;

	public VersionUpdateResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// The try sits inside the if, so a JSONException from getString only prints a trace.
		if (iRootJsonNode.has("url"))
			try {
				url = iRootJsonNode.getString("url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

}
