package com.kakao.kakaotalk.callback;

import com.kakao.auth.ApiResponseCallback;

/** Stand-in (Kakao SDK): answer of a KakaoTalk call. */
public abstract class TalkResponseCallback<T> extends ApiResponseCallback<T> {

	public abstract void onNotKakaoTalkUser();
}
