package com.nhn.mgc.sdk.auth.listener;

import android.os.Bundle;

import com.nhn.mgc.sdk.common.result.ErrorResult;

/** Stand-in (Naver game SDK): the outcome of a Naver login; success carries "result" JSON. */
public interface LoginEventListener {
	void onSuccess(Bundle bundle);

	void onCancel();

	void onError(ErrorResult errorResult);
}
