package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

/** Stand-in (Kakao SDK): told when the Kakao session opens or fails to open. */
public interface ISessionCallback {
	void onSessionOpened();

	void onSessionOpenFailed(KakaoException exception);
}
