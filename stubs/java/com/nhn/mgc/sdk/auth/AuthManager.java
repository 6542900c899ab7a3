package com.nhn.mgc.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nhn.mgc.sdk.auth.listener.LoginEventListener;
import com.nhn.mgc.sdk.auth.listener.LogoutEventListener;

/**
 * Stand-in for the Naver game login (a sign-in service, not rebuilt). login signs in the Naver
 * member whose number the system property {@code naver.member} gives, answering
 * {"memberNo": n}; without it the player is taken to have cancelled. Answers come on the main
 * thread.
 */
public class AuthManager {

	private static AuthManager instance;
	private final Handler mMain = new Handler(Looper.getMainLooper());

	/**
	 * The channeling key and context are ignored here; only the singleton is made.
	 */
	public static synchronized void initialize(String channelingKey, Context context) {
		if (instance == null) {
			instance = new AuthManager();
		}
	}

	public static AuthManager getInstance() {
		return instance;
	}

	public void login(final LoginEventListener listener) {
		final String member = System.getProperty("naver.member", "");
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (!member.matches("\\d+")) {
					listener.onCancel();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("result", "{\"memberNo\":" + member + "}");
				listener.onSuccess(bundle);
			}
		});
	}

	public void logout(final LogoutEventListener listener) {
		// Always succeeds here; no Naver session is ended.
		mMain.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess();
			}
		});
	}
}
