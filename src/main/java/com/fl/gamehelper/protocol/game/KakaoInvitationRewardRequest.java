/*
 * Fetches the activity configuration for invitation rewards from the Kakao base in UrlDef. The
 * body carries gameId, a type chosen by the caller and the stored user id. It is serialized as
 * UTF-8 JSON, and encode hands it to SimpleCipher.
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

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoInvitationRewardRequest extends RequestData
{
	// 上下文环境
	private Context context;
	// 游戏传过来的信息
	private GameInfo gameInfo;
	/**
	 * Sent as given; with org.json a null type leaves the key out of the body.
	 */
	private String type;

	public KakaoInvitationRewardRequest(Context context, String type)
	{
		this.context = context;
		this.type = type;
		MetaData metaData = new MetaData(context);
		gameInfo = metaData.createGameInfo();
	}

	@Override
	public String getServerUrl()
	{
		return UrlDef.GAME_KAKAO_URL + "/activity/config";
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
			jsonObject.put("type", type);
			jsonObject.put("userId", PreferenceUtil.getkakaouserid(context));
			// Logged only when all three puts succeed; a JSONException still lets the partial
			// object be sent, and null is returned only if UTF-8 encoding fails.
			GLogUtils.i("Request邀请奖励配置", jsonObject.toString());
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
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
}
