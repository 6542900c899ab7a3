/*
 * Collects the account names from the answer's "names" array into a list exposed by getmNames.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 注册结果: the new account in member, and the account names in "names" when the server sends any.
 */
public class RegistResponse extends FlResponseBase {
	private ArrayList<String> mNames = new ArrayList<String>();

	/**
	 * Returns the field's current list itself. fetchData replaces that list, so a reference taken
	 * before fetchData keeps the old, empty list.
	 */
	public ArrayList<String> getmNames() {
		return mNames;
	}

	public RegistResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		// A fresh list each time means a repeated fetch never appends to names read before.
		mNames = new ArrayList<String>();
		JSONArray names = iRootJsonNode.optJSONArray("names");
		if (names != null) {
			for (int i = 0; i < names.length(); i++) {
				// Entries keep the array's order, and non-string entries become text, e.g. the
				// number 5 gives "5".
				mNames.add(names.optString(i));
			}
		}
	}
}
