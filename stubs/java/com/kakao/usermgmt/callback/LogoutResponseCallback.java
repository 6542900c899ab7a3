package com.kakao.usermgmt.callback;

/** Stand-in (Kakao SDK): told when a logout has closed the session. */
public abstract class LogoutResponseCallback {

	public abstract void onCompleteLogout();
}
