/*
 * Wraps the Naver AuthManager login so that a caller receives the signed-in member number through
 * an FLOnNaverLogin callback. The constructor initializes AuthManager with the channeling key
 * before fetching its instance. naverLogin stores the callback and then starts a login handled by
 * loginEventListener.
 */
package com.rallara.gameplatform.popwindow;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.rallara.gameplatform.Constant;
import com.rallara.gameplatform.listener.FLOnNaverLogin;
import com.nhn.mgc.sdk.auth.AuthManager;
import com.nhn.mgc.sdk.auth.listener.LoginEventListener;
import com.nhn.mgc.sdk.auth.listener.LogoutEventListener;
import com.nhn.mgc.sdk.common.result.ErrorResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * naver登陆类
 * 
 *
 */
public class FLNaver {
	private Context context;
	public FLOnNaverLogin naverLogin;
	private  AuthManager  authManager;
	public FLNaver(Context context,String CHANNELING_KEY) {
		this.context=context;
		AuthManager.initialize(CHANNELING_KEY , context);
		authManager = AuthManager.getInstance();
	    
		
	}
	
	/**
	 * The callback must be stored before login starts, because every login outcome is forwarded to
	 * this field.
	 */
	public void naverLogin(FLOnNaverLogin naverLogin) {
		this.naverLogin=naverLogin;
		authManager.login(loginEventListener);
	}
	
	public void naverLogout() {
		authManager.logout(logoutEventListener);
	}
	
	LoginEventListener loginEventListener  = new LoginEventListener() {
		
		
		@Override
		public void onSuccess(Bundle bundle) {
			// 연동 성공한 경우 콜백
			Log.i("234", bundle.getString("result").toString());
			
			
			try {
				JSONObject jsonObject=new JSONObject(bundle.getString("result").toString());
				// The result string is parsed as JSON and its integer memberNo becomes the user
				// id; {"memberNo":12345} gives "12345", which is saved in Constant.naverUid before
				// the callback.
				int 	userNo	 = jsonObject.getInt("memberNo");
				Constant.naverUid=String.valueOf(userNo);
				naverLogin.onSuccess(String.valueOf(userNo));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		
		@Override
		public void onCancel() {
			
			naverLogin.onCancel();
		}
		
		@Override
		public void onError(ErrorResult errorResult) {
			
			naverLogin.onError(errorResult);
						
		}
	};

	/**
	 * Both logout outcomes are ignored.
	 */
	LogoutEventListener logoutEventListener = new LogoutEventListener() {
		@Override
		public void onSuccess() {

		}

		@Override
		public void onError(ErrorResult errorResult) {


		}

	};
	
}
