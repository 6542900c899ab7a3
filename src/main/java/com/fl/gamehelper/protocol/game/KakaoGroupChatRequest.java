/*
 * Queries the invite endpoint for group chats rather than single friends: it uses the same path as
 * InviteRequest, but adds type "3" and puts group ids in kakaoIdList. The constructor fixes the
 * game info. getDataBytes reads the user id and builds UTF-8 JSON, and encode passes it to
 * SimpleCipher. KakaoGroupChatResponse reads the reply.
 */
package com.fl.gamehelper.protocol.game;

import android.content.Context;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.KakaoGroupChatInfo;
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

public class KakaoGroupChatRequest extends RequestData
{
	// 上下文环境
	private Context context;
	// 群组列表信息
	private List<KakaoGroupChatInfo> groupChatInfosList;
	// 游戏传过来的信息
	private GameInfo gameInfo;

	public KakaoGroupChatRequest(Context context, List<KakaoGroupChatInfo> groupChatInfos)
	{
		this.context = context;
		this.groupChatInfosList = groupChatInfos;
		MetaData metaData = new MetaData(context);
		gameInfo = metaData.createGameInfo();

	}

	@Override
	public String getServerUrl()
	{

		// Same path as InviteRequest; the body differs by carrying a type field and group ids.
		return UrlDef.GAME_KAKAO_URL + "/role/invite/query";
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
		try
		{
			// 游戏id
			jsonObject.put("gameId", gameInfo.getmAppId());
			// 用户id
			jsonObject.put("userId", PreferenceUtil.getkakaouserid(context));
			// 发送类型：群组
			jsonObject.put("type", "3");
			// Group ids go under the same kakaoIdList key that InviteRequest uses for friend
			// uuids.
			jsonObject.put("kakaoIdList", getArrayId(groupChatInfosList));
			// 打印日志
			GLogUtils.i("Request查询群组发送状态", jsonObject.toString());
			return jsonObject.toString().getBytes("UTF-8");
		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Returned only if building or encoding threw; encode then passes null to the cipher.
		return null;
	}

	/**
	 * 
	 * 获取Id列表
	 */
	private JSONArray getArrayId(List<KakaoGroupChatInfo> groupChatInfos)
	{
		JSONArray jsonArray = new JSONArray();
		// groupChatInfos must not be null, and the ids keep the list's order.
		for (int i = 0; i < groupChatInfos.size(); i++)
		{
			jsonArray.put(groupChatInfos.get(i).getGroupId());

		}
		return jsonArray;
	}

}
