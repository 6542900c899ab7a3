/*
 * Sends a list of friend ids to the role-retrieve endpoint. getArrayData turns each FriendInfo id
 * into a JSON array. getDataBytes wraps that array with gameId and the stored user id and returns
 * UTF-8 bytes, and encode hands these bytes to SimpleCipher. KakaoGameFriendsResponse parses the
 * reply.
 */
package com.fl.gamehelper.protocol.game;

import android.content.Context;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.MetaData;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.drarotia.kit.protocolbase.RequestData;
import com.drarotia.kit.secret.SimpleCipher;
import com.kakao.friends.response.model.FriendInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"kakaoIdList":[ "kakaoId" ], "gameId":"game_id","userId":"1234" }
 */
public class KakaoGameFriendsRequest extends RequestData
{
	// 上下文环境
	private Context context;
	// 游戏传过来的信息
	private GameInfo gameInfo;
	// 游戏好友列表信息
	private List<FriendInfo> dataList;

	/**
	 * The arguments come list first, context second, the reverse of the other request classes
	 * here.
	 */
	public KakaoGameFriendsRequest(List<FriendInfo> list, Context context)
	{
		this.dataList = list;
		this.context = context;
		MetaData metaData = new MetaData(context);
		gameInfo = metaData.createGameInfo();
	}

	@Override
	public String getServerUrl()
	{
		return UrlDef.GAME_KAKAO_URL + "/role/retrieve";
	}

	@Override
	public byte[] encode()
	{
		byte[] encodeData = null;
		encodeData = SimpleCipher.ecryptAfterCompressData(getDataBytes());
		return encodeData;
	}

	@Override
	public byte[] getDataBytes()
	{
		JSONObject jsonObject = new JSONObject();

		// A JSONException does not abort the method: the keys already added are still logged and
		// sent. Null is returned only when UTF-8 encoding fails.
		try
		{
			// kakaoIdList
			jsonObject.put("kakaoIdList", getArrayData());
			// 游戏id
			jsonObject.put("gameId", gameInfo.getmAppId());
			// 用户id
			jsonObject.put("userId", PreferenceUtil.getkakaouserid(context));

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// 打印日志
		GLogUtils.i("Request游戏好友列表", jsonObject.toString());
		byte[] encodeData = null;
		try
		{
			encodeData = jsonObject.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return encodeData;
	}

	private JSONArray getArrayData()
	{
		JSONArray jsonArray = new JSONArray();
		// dataList must be non-null; ids are added in list order, so an empty list sends an empty
		// array.
		for (int i = 0; i < dataList.size(); i++)
		{
			jsonArray.put(dataList.get(i).getId());

		}
		return jsonArray;
	}
}
