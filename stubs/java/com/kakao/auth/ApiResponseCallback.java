package com.kakao.auth;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/** Stand-in (Kakao SDK): answer of a call that needs an open session of a signed-up user. */
public abstract class ApiResponseCallback<T> extends ResponseCallback<T> {

	public abstract void onSessionClosed(ErrorResult errorResult);

	public abstract void onNotSignedUp();

	@Override
	public void onFailure(ErrorResult errorResult) {
	}
}
