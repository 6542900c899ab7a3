/*
 * Builds a third-party login request from seven profile and identity values passed to the
 * constructor. The constructor also sets the action path and stores the source id as the login
 * source in preferences. getCommandInfo maps the fields to JSON keys and returns null if a put
 * throws JSONException.
 */
package com.fl.gamehelper.protocol.ucenter;

import com.rallara.gameplatform.Constant;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.FlRequestBase;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.ui.util.PreferenceUtil;

import org.json.JSONObject;

public class ThirdAuthLoginRequest extends FlRequestBase {
	private String mCity;
	private String mGender;
	private String mProfileImgUrl;
	private String mProvince;
	private String mScreenName;
	private String mSourceId;
	private String mUniqueIndentification;

	/**
	 * The source id is saved to preferences at construction, before any send, and is the same
	 * value later sent as sourceid; a null source id is passed to saveFlLoginSource unchanged.
	 */
	public ThirdAuthLoginRequest(DataCollection aDataSource, String aCity,
			String aGender, String aProfileImg, String aProvince,
			String aScreenName, String aSourceId, String aUniqueIndetify, GameInfo gameinfo) {
		super(aDataSource, gameinfo);
		mAction = "member/thirdauthlogin";
		mCity = aCity;
		mGender = aGender;
		mProfileImgUrl = aProfileImg;
		mProvince = aProvince;
		mScreenName = aScreenName;
		mSourceId = aSourceId;
		mUniqueIndentification = aUniqueIndetify;
		// 存储 登录方式
		PreferenceUtil.saveFlLoginSource(Constant.context, mSourceId);
	}

	@Override
	protected JSONObject getCommandInfo() {
		org.json.JSONObject cmdInfo = null;
		try {
			cmdInfo = new JSONObject();
			cmdInfo.put("city", mCity);
			cmdInfo.put("gender", mGender);
			cmdInfo.put("profile_image_url", mProfileImgUrl);
			cmdInfo.put("province", mProvince);
			cmdInfo.put("screen_name", mScreenName);
			cmdInfo.put("sourceid", mSourceId);
			cmdInfo.put("unique_identification", mUniqueIndentification);
		} catch (org.json.JSONException e2) {
			e2.printStackTrace();
			cmdInfo = null;
		}
		return cmdInfo;
	}
}
