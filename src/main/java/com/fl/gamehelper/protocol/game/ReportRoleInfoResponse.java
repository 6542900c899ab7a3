/*
 * Reads the server's answer to a role report. parse sets code to 0 whenever the bytes decode as
 * UTF-8, and it keeps the server's own code in status. Callers must check getStatus to learn
 * whether the server accepted the report.
 */
package com.fl.gamehelper.protocol.game;

import android.text.TextUtils;

import com.fl.gamehelper.ui.util.GLogUtils;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRoleInfoResponse extends ResponseData {

	@Override
	public byte[] decode(byte[] data) {
		byte[] pdata = null;
		try {
			pdata = SimpleCipher.decompressAfterdecrypt(SimpleCipher.cancelHead(data));
		} catch (Exception e) {
		}
		return pdata;
	}

	@Override
	public void parse(byte[] response) {
		String sResponse = null;
		try {
			sResponse = new String(response , "UTF-8") ;
			GLogUtils.i("Response上报游戏角色信息", sResponse);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if(sResponse != null){
			// Set before the JSON is checked, so even a reply that is not JSON leaves code at 0.
			this.code = 0;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(sResponse);
				if(jsonObject.has("code")){
					// Read only when the key exists, so a missing code leaves status null and
					// getStatus false.
					status = jsonObject.getString("code");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	
	protected JSONObject iRootJsonNode = null;
	private String status = null;

	/**
	 * 获取服务器返回的响应状态码，如果获取到值为"0"则返回true否则返回false
	 * 
	 * @return 如果获取到值为"0"则返回true否则返回false
	 */
	public boolean getStatus() {
		return !TextUtils.isEmpty(status) && status.equals("0");
	}

}
