package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in (Facebook login): a successful sign-in. */
public class LoginResult {

	private final AccessToken mAccessToken;

	public LoginResult(AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}
}
