package com.rallara.gameplatform.listener;

import com.nhn.mgc.sdk.common.result.ErrorResult;

/**
 * Failure passes the SDK's ErrorResult object rather than a plain string.
 */
public interface FLOnNaverLogin {
    /**
     * 登陆成功回调
     * @param accessToken - 有效期内可使用的access token
     */
    public void onSuccess(String accessToken);

    /**
     * 登陆失败回调
     * @param error - 错误信息
     */
    public void onError(ErrorResult error);

    /**
     * 登陆取消回调
     */
    public void onCancel();
}
