/*
 * Declares a no-argument success callback, and an error callback that receives a String
 * description.
 */
package com.rallara.gameplatform.listener;

public interface FLOnKaKaoRequestSendInviteMessageListener {

    /**
     * 请求send Invite Message成功
     */
    void onKaKaoRequestSendInviteMessageSuccess();

    /**
     * 请求失败
     */
    void onKaKaoRequestSendInviteMessageError(String errorResult);

}
