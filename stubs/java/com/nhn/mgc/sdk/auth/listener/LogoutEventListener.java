package com.nhn.mgc.sdk.auth.listener;

import com.nhn.mgc.sdk.common.result.ErrorResult;

/** Stand-in (Naver game SDK): the outcome of a Naver logout. */
public interface LogoutEventListener {
	void onSuccess();

	void onError(ErrorResult errorResult);
}
