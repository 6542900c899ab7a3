/*
 * Reads the server's answer to a group message report. decode strips the header, decrypts and
 * decompresses, and gives null if that throws. parse logs the UTF-8 text and sets code to 0 when
 * the trimmed code field is "0".
 */
package com.fl.gamehelper.protocol.game;

import android.text.TextUtils;

import com.fl.gamehelper.ui.util.GLogUtils;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSendSumResponse extends ResponseData {

	@Override
	public byte[] decode(byte[] data) {
		byte[] pdata = null;
		
		try {
			pdata = SimpleCipher
					.decompressAfterdecrypt(SimpleCipher.cancelHead(data));
		} catch (Exception e) {
		}
		
		return pdata;
	}

	@Override
	public void parse(byte[] response) {
		try {
			String sResponse = new String(response , "UTF-8") ;
			
			GLogUtils.i("Response上报星河服务器发送群组消息记录：" , sResponse) ;
			
			try {
				// A reply that is not JSON is caught here and leaves code as it was.
				String status = new JSONObject(sResponse).optString("code") ;
				if (!TextUtils.isEmpty(status) && status.trim().equals("0")) {
					code = 0 ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
