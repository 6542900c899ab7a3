package com.rallara.gameplatform.listener;

import com.kakao.usermgmt.response.model.UserProfile;

/**
 * Success passes the platform login (uuid, sign, timestamp, as OnLoginComplete gets them) and the
 * Kakao profile together. Errors arrive as text.
 */
public interface FLOnKaKaoLoginListener {
    /**
     * 登录成功, 返回uuid, sign, timestamp 以及 UserProfile
     */
    public void onKaKaoLoginSuccess(String uuid, String sign, String timestamp, UserProfile profile);

    /**
     * 已取消当前的用户登录请求
     */
    public void onKaKaoLoginCancel();

    /**
     * 登录过程中发生异常
     */
    public void onKaKaoLoginError( String errorResult);

}
