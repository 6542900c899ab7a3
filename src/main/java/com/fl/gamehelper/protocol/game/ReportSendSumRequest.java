/*
 * Builds the encrypted report that the user sent a message to a group. The constructor stores the
 * context, group id and count, and reads the game's app id via MetaData. getDataBytes writes
 * gameId, number, receiverId, senderId and a fixed type into UTF-8 JSON, which encode compresses
 * and encrypts.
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
 * 游戏上报服务器记录发送群组消息
 * 
 */
public class ReportSendSumRequest extends RequestData {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 游戏配置
	 */
	private GameInfo gameInfo;
	/**
	 * 群组Id
	 */
	private String groupId;
	/**
	 * 发送的数量
	 */
	private String groupCount;

	public ReportSendSumRequest(Activity activity, String groupId, String groupCount) {
		this.context = activity;
		this.groupId = groupId;
		this.groupCount = groupCount;
		MetaData ado = new MetaData(activity);
		this.gameInfo = ado.createGameInfo();
	}

	@Override
	public String getServerUrl() {
		// Posts to the same /role/invite path as the invite report. The body differs from that
		// report by carrying number and a type of "3".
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
			jsonObject.put("number", groupCount);
			// The group id travels in the receiverId key and the count in number, both as given to
			// the constructor.
			jsonObject.put("receiverId", groupId);
			jsonObject.put("senderId", PreferenceUtil.getkakaouserid(context));
			jsonObject.put("type", "3");
			
			GLogUtils.i("Request上报星河服务器发送群组消息记录" , jsonObject.toString()) ;
			return jsonObject.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Returned when building the JSON or UTF-8 encoding fails.
		return null;
	}

}
