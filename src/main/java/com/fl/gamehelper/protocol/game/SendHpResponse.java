/*
 * Reads the server's answer to an hp gift. decode strips the header, decrypts and decompresses,
 * and gives null if that throws. parse logs the UTF-8 text and sets code to 0 only when the code
 * field is exactly "0".
 */
package com.fl.gamehelper.protocol.game;

import android.text.TextUtils;

import com.fl.gamehelper.ui.util.GLogUtils;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.secret.SimpleCipher;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏赠送hp
 */
public class SendHpResponse extends ResponseData {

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
			
			GLogUtils.i("Response向好友发送体力" , sResponse) ;
			
			// One try block covers both text decoding and JSON parsing, so either failure leaves
			// code unchanged.
			String status = new JSONObject(sResponse).optString("code") ;
			if (!TextUtils.isEmpty(status) && status.equals("0")) {
				code = 0 ;
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
