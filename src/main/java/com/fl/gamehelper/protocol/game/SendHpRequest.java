/*
 * Builds the encrypted request that gives hp to a friend. The constructor takes any Context, not
 * only an Activity, plus the receiver's id, and reads the game's app id via MetaData. getDataBytes
 * writes gameId, receiverId and the stored sender id as UTF-8 JSON, and encode compresses and
 * encrypts it.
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

/**
 * 游戏赠送hp
 */
public class SendHpRequest extends RequestData {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 游戏配置
	 */
	private GameInfo gameInfo;
	/**
	 * 好友Id
	 */
	private String receiverId;

	public SendHpRequest(Context context, String receiverId) {
		this.context = context;
		this.receiverId = receiverId;
		MetaData ado = new MetaData(context);
		this.gameInfo = ado.createGameInfo();
	}

	@Override
	public String getServerUrl() {
		// Goes to an activity path, while the report requests go under /role.
		return UrlDef.GAME_KAKAO_URL + "/activity/sendHp";
	}

	@Override
	public byte[] encode() {
		return SimpleCipher.ecryptAfterCompressData(getDataBytes());
	}

	@Override
	public byte[] getDataBytes() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("gameId", gameInfo.getmAppId());
			jsonObject.put("receiverId", receiverId);
			// Read from preferences when the bytes are built, so the sender is whoever is stored
			// at that moment.
			jsonObject.put("senderId", PreferenceUtil.getkakaouserid(context));
			
			GLogUtils.i("Request向好友发送体力" , jsonObject.toString()) ;
			return jsonObject.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Null when building the JSON or encoding fails.
		return null;
	}

}
