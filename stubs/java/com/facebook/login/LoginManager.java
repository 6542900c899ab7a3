package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

/**
 * Stand-in for Facebook login (a sign-in service, not rebuilt). logIn signs in the Facebook user
 * whose id the system property {@code facebook.user} gives; without it the player is taken to
 * have cancelled. The answer arrives on the main thread.
 */
public class LoginManager {

	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The activity and permissions are ignored here: no login screen opens and nothing is asked of
	 * the player, unlike the real login flow.
	 */
	public void logIn(Activity activity, Collection<String> permissions, final FacebookCallback<LoginResult> callback) {
		final String user = System.getProperty("facebook.user", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user.length() == 0) {
					callback.onCancel();
					return;
				}
				callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), user)));
			}
		});
	}
}
