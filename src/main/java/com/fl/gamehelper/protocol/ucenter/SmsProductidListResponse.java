/*
 * Parses two independent parts of the reply: the records array, folded into a JSON-object-shaped
 * string that maps each initcode to its nowcode, and an optional member nickname for getNickname
 * or saveNickName. A failure in the first part does not stop the second.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlResponseBase;
import com.fl.gamehelper.base.info.UserData;
import com.fl.gamehelper.ui.util.GLogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商品id列表
 */
public class SmsProductidListResponse extends FlResponseBase {

	String mProductList;
	private String nickname;

	public SmsProductidListResponse(DataCollection aDataSource) {
		super(aDataSource);
	}

	@Override
	protected void fetchData() {
		try {
			JSONArray arr = iRootJsonNode.getJSONArray("records");
			int count = arr.length();
			mProductList = "";
			// The first entry is added bare and later entries follow a comma. For example, records
			// a→b and c→d give {"a":"b","c":"d"} once the braces are added, and an empty array
			// gives {}.
			for (int i = 0; i < count; i++) {
				JSONObject obj = arr.getJSONObject(i);
				String initCode = obj.getString("initcode");
				String nowCode = obj.getString("nowcode");

				// "initcode":"nowcode"
				String initCodeString = "\"" + initCode + "\"" + ":" + "\""
						+ nowCode + "\"";
				if (mProductList.equals("")) {
					mProductList = initCodeString;
				} else {
					mProductList = mProductList + "," + initCodeString;
				}

			}
			mProductList = "{" + mProductList + "}";
		} catch (Exception e) {
			// Any exception, including a missing records key or entry field, leaves the list as
			// the empty string rather than {}.
			mProductList = "";
			GLogUtils.d("FlRequest", "fetchDataError:" + e.getMessage());
		}
		try {
			if (iRootJsonNode.has("member")) {
				JSONObject member = iRootJsonNode.getJSONObject("member");
				if (member.has("nickname")) {
					nickname = member.getString("nickname");
				}
			}
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
		}
	}

	public String getSmsProductidList() {
		return mProductList;
	}

	/**
	 * Stores whatever nickname fetchData found, which may be null.
	 */
	public void saveNickName() {
		UserData.setFLNickname(iDataSource.Context(), nickname);
	}

	public String getNickname() {
		return nickname;
	}
}
