/*
 * Decodes and parses the invite-query reply. decode strips the header and passes the rest to
 * SimpleCipher.decompressAfterdecrypt. parse then reads the outer code, the expiration and server
 * time, the per-platform config, and the invitedHistoryList, which becomes InviteInfo objects. The
 * getters return whatever parse managed to fill, and fields it never reached stay null.
 */
package com.fl.gamehelper.protocol.game;

import android.text.TextUtils;

import com.fl.gamehelper.base.info.InviteInfo;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteResponse extends ResponseData
{
	private List<InviteInfo> list;
	private String inviteExpiration;
	private String curServerTime;
	private String platformIos;
	private String platformAndroid;

	public List<InviteInfo> getList()
	{
		return list;
	}

	public String getInviteExpiration()
	{
		return inviteExpiration;
	}

	public String getCurServerTime()
	{
		return curServerTime;
	}

	public String getPlatformIos()
	{
		return platformIos;
	}

	public String getPlatformAndroid()
	{
		return platformAndroid;
	}

	@Override
	public byte[] decode(byte[] aSecretData)
	{
		byte[] data = null;
		try
		{
			// Any exception while unwrapping is swallowed and null is returned.
			data = SimpleCipher.decompressAfterdecrypt(SimpleCipher.cancelHead(aSecretData));
		} catch (Exception e)
		{}
		return data;
	}

	@Override
	public void parse(byte[] aData)
	{
		try
		{
			String str = new String(aData, "UTF-8");
			// 打印日志
			GLogUtils.i("Response获取邀请状态", str);
			try
			{
				JSONObject jsonObject = new JSONObject(str);
				String codeData = jsonObject.optString("code");
				// code空判断
				if (!TextUtils.isEmpty(codeData) && codeData.equals("0"))
				{
					code = 0;
				}
				// 内层数据
				JSONObject dataJsonObject = new JSONObject(jsonObject.optString("data"));

				inviteExpiration = dataJsonObject.optString("inviteExpiration");
				curServerTime = dataJsonObject.optString("curServerTime");

				// The key is spelled "gamePlateformConfig" as the code expects it; the same string
				// is parsed twice, once per platform.
				String gamePlatformConfigString = dataJsonObject.optString("gamePlateformConfig");
				platformIos = new JSONObject(gamePlatformConfigString).optString("platformIos");
				platformAndroid = new JSONObject(gamePlatformConfigString).optString("platformAndroid");

				// 一层数组
				JSONArray jsonArray = dataJsonObject.optJSONArray("invitedHistoryList");

				parseArray(jsonArray);

			} catch (JSONException e)
			{
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	private void parseArray(JSONArray jsonArray)
	{
		// A fresh list replaces any earlier one, and a null array yields an empty list rather than
		// null. Each entry keeps receiverId, senderId and senderTime as strings, and optString
		// turns missing keys into empty strings.
		list = new ArrayList<InviteInfo>();
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++)
		{
			InviteInfo inviteInfo = new InviteInfo();
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			inviteInfo.setReceiverId(jsonObject.optString("receiverId"));
			inviteInfo.setSenderId(jsonObject.optString("senderId"));
			inviteInfo.setSenderTime(jsonObject.optString("senderTime"));
			list.add(inviteInfo);

		}

	}

}
