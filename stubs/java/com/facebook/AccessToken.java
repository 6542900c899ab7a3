package com.facebook;

/** Stand-in (Facebook login): the token of a signed-in Facebook user. */
public class AccessToken {

	private final String mToken;
	private final String mUserId;

	public AccessToken(String token, String userId) {
		mToken = token;
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}
}
