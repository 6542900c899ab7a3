/*
 * Parses the group invite-query reply into KakaoGroupChatInfo objects, each holding a group id and
 * whether it may be sent to again. parse reads the code, the expiration and the server time.
 * parseArray then combines those two values with each entry's senderTime to compute canSend
 * through AllUtils.canSendAgain.
 */
package com.fl.gamehelper.protocol.game;

import android.text.TextUtils;

import com.fl.gamehelper.base.info.KakaoGroupChatInfo;
import com.fl.gamehelper.ui.util.AllUtils;
import com.fl.gamehelper.ui.util.GLogUtils;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoGroupChatResponse extends ResponseData
{
	private List<KakaoGroupChatInfo> list;
	private String inviteExpiration;
	private String curServerTime;

	public String getInviteExpiration()
	{
		return inviteExpiration;
	}

	public String getCurServerTime()
	{
		return curServerTime;
	}

	public List<KakaoGroupChatInfo> getList()
	{
		return list;
	}

	@Override
	public byte[] decode(byte[] aSecretData)
	{
		byte[] data = null;
		try
		{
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
			GLogUtils.i("Response查询群组发送状态", str);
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

				// These two must be assigned before parseArray runs, because each entry's canSend
				// is computed from them; moving the call earlier would pass null values.
				inviteExpiration = dataJsonObject.optString("inviteExpiration");
				curServerTime = dataJsonObject.optString("curServerTime");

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
		// A null history array produces an empty list; if parsing stopped before this call, the
		// list stays null.
		list = new ArrayList<KakaoGroupChatInfo>();
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++)
		{
			KakaoGroupChatInfo groupChatInfo = new KakaoGroupChatInfo();

			try
			{
				// getJSONObject throws for a non-object entry, so that entry is skipped rather
				// than added.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				boolean canSended = AllUtils.canSendAgain(jsonObject.optString("senderTime"), curServerTime,
						inviteExpiration);
				groupChatInfo.setCanSend(canSended);
				// The history entry's receiverId becomes the group id.
				groupChatInfo.setGroupId(jsonObject.optString("receiverId"));
				list.add(groupChatInfo);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

}
