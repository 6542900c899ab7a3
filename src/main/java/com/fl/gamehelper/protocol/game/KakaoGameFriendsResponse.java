/*
 * Decodes the role-retrieve reply and turns each entry of data.friendsInfo into a
 * KakaoGameFriendsInfo. decode unwraps the payload with SimpleCipher, as the other responses do.
 * parse reads the outer data object twice, once for curServerTime and once for the array, then
 * fills the list entry by entry. Success is judged by whether the array is present, not by a code
 * field.
 */
package com.fl.gamehelper.protocol.game;

import com.fl.gamehelper.base.info.KakaoGameFriendsInfo;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoGameFriendsResponse extends ResponseData
{
	private String curServerTime;
	/**
	 * Created in the constructor and only appended to, so getList never returns null; repeated
	 * parse calls add to the same list.
	 */
	public List<KakaoGameFriendsInfo> list;

	public KakaoGameFriendsResponse()
	{
		list = new ArrayList<KakaoGameFriendsInfo>();
	}

	public String getCurServerTime()
	{
		return curServerTime;
	}

	@Override
	public byte[] decode(byte[] aSecretData)
	{
		byte[] data = null;
		try
		{
			// Exceptions here are swallowed and null is returned.
			data = SimpleCipher.decompressAfterdecrypt(SimpleCipher.cancelHead(aSecretData));
		} catch (Exception e)
		{}
		return data;
	}

	public List<KakaoGameFriendsInfo> getList()
	{
		return list;
	}

	@Override
	public void parse(byte[] aData)
	{
		JSONArray recArray = null;
		try
		{
			String str = new String(aData, "UTF-8");
			// 打印日志
			GLogUtils.i("Response游戏好友列表", str);
			String dataInfo = new JSONObject(str).optString("data");
			curServerTime = new JSONObject(dataInfo).optString("curServerTime");
			recArray = new JSONObject(dataInfo).optJSONArray("friendsInfo");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// code is set to 0 whenever friendsInfo is an array, even an empty one; a missing data
		// block or array leaves code unchanged and the list empty.
		if (recArray != null)
		{
			code = 0;
			for (int i = 0; i < recArray.length(); i++)
			{
				// Each entry has its own try, so an entry whose inner data is malformed is skipped
				// while the rest are kept; the object is added only after every field is set.
				try
				{
					JSONObject jsonObject = recArray.optJSONObject(i);

					KakaoGameFriendsInfo friendList = new KakaoGameFriendsInfo();
					friendList.setFlId(jsonObject.optString("id"));
					friendList.setKakaoId(jsonObject.optString("kakaoId"));
					friendList.setGameId(jsonObject.optString("gameId"));
					friendList.setLatestLoginTime(jsonObject.optString("latestLoginTime"));
					friendList.setLastSendedTime(jsonObject.optString("lastSendedTime"));
					friendList.setUpdateDate(jsonObject.optString("updateDate"));

					// 内层数据
					JSONObject dataObjsct = new JSONObject(jsonObject.optString("data"));
					friendList.setGameRoleName(dataObjsct.optString("gameRoleName"));
					friendList.setKakaoNickName(dataObjsct.optString("KakaoNickName"));
					friendList.setKakaoProfileImagePath(dataObjsct.optString("KakaoProfileImagePath"));
					friendList.setLevel(dataObjsct.optString("level"));
					friendList.setServer(dataObjsct.optString("server"));
					friendList.setSword(dataObjsct.optString("sword"));
					list.add(friendList);

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
