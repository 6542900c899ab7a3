package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

/** Stand-in (Kakao SDK): the answer of a Kakao call, on the main thread. */
public abstract class ResponseCallback<T> {

	public abstract void onSuccess(T result);

	public abstract void onFailure(ErrorResult errorResult);
}
