/*
 * Asks the invite-query endpoint for the invitation history of a set of friends. The constructor
 * reads the game info once from MetaData. getDataBytes builds a JSON body of gameId, the stored
 * user id and each friend's uuid, and encode passes those bytes to SimpleCipher before sending.
 * InviteResponse decodes the reply.
 */
package com.fl.gamehelper.protocol.game;

import android.content.Context;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.KakaoFriendInfo;
import com.fl.gamehelper.base.info.MetaData;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.drarotia.kit.protocolbase.RequestData;
import com.drarotia.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * *
 * 
 * {"kakaoIdList":[ "kakaoId" ], "gameId":"game_id", "userId":"user_id" }
 * 
 */
public class InviteRequest extends RequestData
{
	// 上下文环境
	private Context context;
	// 游戏传过来的信息
	private GameInfo gameInfo;
	// 游戏好友列表信息
	private List<KakaoFriendInfo> dataList;

	/**
	 * gameInfo is fixed here, while the user id is read from preferences each time getDataBytes
	 * runs.
	 */
	public InviteRequest(Context context, List<KakaoFriendInfo> list)
	{
		this.context = context;
		this.dataList = list;
		MetaData metaData = new MetaData(context);
		gameInfo = metaData.createGameInfo();
	}

	@Override
	public String getServerUrl()
	{
		// The base comes from UrlDef at class load, so the test or production host is chosen once
		// per process.
		return UrlDef.GAME_KAKAO_URL + "/role/invite/query";
	}

	@Override
	public byte[] encode()
	{
		byte[] encodeData = null;
		// If getDataBytes failed it returns null, and that null is what the cipher receives.
		encodeData = SimpleCipher.ecryptAfterCompressData(getDataBytes());
		return encodeData;
	}

	@Override
	public byte[] getDataBytes()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// 游戏id
			jsonObject.put("gameId", gameInfo.getmAppId());
			// 用户id
			jsonObject.put("userId", PreferenceUtil.getkakaouserid(context));
			// kakaoIdList
			JSONArray jsonArray = new JSONArray();
			// dataList must not be null; an empty list sends an empty kakaoIdList array, and the
			// uuids keep the list's order.
			for (int i = 0; i < dataList.size(); i++)
			{

				jsonArray.put(dataList.get(i).getUuid());

			}
			jsonObject.put("kakaoIdList", jsonArray);

			// 打印日志
			GLogUtils.i("Request获取邀请状态", jsonObject.toString());
			// json数据转化成byte数组
			return jsonObject.toString().getBytes("UTF-8");
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Reached only when building or encoding the JSON threw.
		return null;
	}

}
