/*
 * Builds the encrypted report of a player's game role. The constructor packs the role name, level,
 * sword and server, along with the stored nickname and profile image path, into a JSON string, and
 * it reads both user ids from preferences. getDataBytes then sets that string as the data value
 * beside gameId, id, kakaoId and an empty updateDate, and encode compresses and encrypts the UTF-8
 * bytes.
 */
package com.fl.gamehelper.protocol.game;

import android.content.Context;

import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.drarotia.kit.protocolbase.RequestData;
import com.drarotia.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRoleInfoRequest extends RequestData{
	private String data;
	private String rallaraId;
	private String appid;
	private String kakaoId;

	public ReportRoleInfoRequest(Context mContext, String gameRoleName,
			 String level, String sword, String server,String appid) {
		// Profile values are read now, at construction, so later changes to preferences do not
		// reach this request.
		this.data = getRequestData(mContext, gameRoleName, level, sword,server);

		this.appid = appid;
		
		this.rallaraId = PreferenceUtil.getFlUserId(mContext);
		this.kakaoId=PreferenceUtil.getkakaouserid(mContext);
	}

	@Override
	public byte[] encode() {

		return SimpleCipher.ecryptAfterCompressData(getDataBytes());
	}

	@Override
	public String getServerUrl() {

		return UrlDef.GAME_KAKAO_URL + "/role/report";
	}

	@Override
	public byte[] getDataBytes() {
		JSONObject jsonObject = new JSONObject();
		try {
			// data is put as a string, so the inner JSON arrives escaped inside the outer object
			// rather than as a nested object.
			jsonObject.put("data", data);
			jsonObject.put("gameId", appid);
			jsonObject.put("id", rallaraId);
			jsonObject.put("kakaoId", kakaoId);
			// Always sent as an empty string.
			jsonObject.put("updateDate", "");
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
		GLogUtils.i("Request上报游戏角色信息", jsonObject.toString());
		byte[] b = null;
		try {
			b = jsonObject.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Null only if UTF-8 encoding fails; a JSON error above still yields the bytes of whatever
		// keys were put before it.
		return b;
	}
	
	public String getRequestData(Context mContext, String gameRoleName,
			String level, String sword, String server){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("KakaoNickName", PreferenceUtil.getKakaoNickname(mContext));
			jsonObject.put("KakaoProfileImagePath", PreferenceUtil.getKakaoProfileImagePath(mContext));
			jsonObject.put("gameRoleName", gameRoleName);
			jsonObject.put("level", level);
			jsonObject.put("sword", sword);
			jsonObject.put("server", server);
			
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
