/*
 * Declares a success callback that receives a List of imported FriendInfo entries for registered
 * friends, and an error callback that takes a String description.
 */
package com.rallara.gameplatform.listener;

import com.kakao.friends.response.model.FriendInfo;

import java.util.List;

public interface FLOnKaKaoRequestRegisteredFriendsListener {

    /**
     * 获取已注册好友列表
     */
    public void onKaKaoRequestRegisteredFriendsSuccess(List<FriendInfo> list);

    /**
     * 请求失败
     */
    public void onKaKaoRequestRegisteredFriendsError(String errorResult);

}
