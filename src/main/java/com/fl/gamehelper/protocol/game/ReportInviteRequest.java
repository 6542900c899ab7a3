/*
 * Builds the encrypted request that reports to the server that the signed-in user invited a
 * friend. The constructor keeps the activity as context and reads the game's app id via MetaData.
 * getDataBytes later puts gameId, receiverId and the stored sender id into UTF-8 JSON, and encode
 * compresses and encrypts that.
 */
package com.fl.gamehelper.protocol.game;

import android.app.Activity;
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
 * 游戏上报服务器，邀请人id
 * 
 */
public class ReportInviteRequest extends RequestData {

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

	public ReportInviteRequest(Activity activity, String receiverId) {
		this.context = activity;
		this.receiverId = receiverId;
		MetaData ado = new MetaData(activity);
		// Game info is created once here, so gameId comes from the metadata as it was at
		// construction.
		this.gameInfo = ado.createGameInfo();
	}

	@Override
	public String getServerUrl() {
		return UrlDef.GAME_KAKAO_URL + "/role/invite";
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
			// The sender id is read from preferences when the bytes are built, not when the
			// request is created.
			jsonObject.put("senderId", PreferenceUtil.getkakaouserid(context));
			
			GLogUtils.i("Request上报星河服务器邀请记录" , jsonObject.toString()) ;
			return jsonObject.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Reached only when building the JSON or encoding it fails; encode then hands null on to
		// the cipher.
		return null;
	}

}
