/*
 * Declares three login outcome callbacks. Success carries the access and refresh tokens, a userId
 * string and the imported UserProfile. Cancel takes nothing, and error carries a String
 * description.
 */
package com.rallara.gameplatform.listener;

import com.kakao.usermgmt.response.model.UserProfile;

public interface FLOnKaKaoLoginListener {
    /**
     * 登录成功, 返回token, userId 以及 UserProfile
     */
    public void onKaKaoLoginSuccess(String accessToken, String refreshToken, String userId, UserProfile profile);

    /**
     * 已取消当前的用户登录请求
     */
    public void onKaKaoLoginCancel();

    /**
     * 登录过程中发生异常
     */
    public void onKaKaoLoginError( String errorResult);

}
