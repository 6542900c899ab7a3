/*
 * Declares a success callback that receives a List of imported FriendInfo entries, and an error
 * callback that receives a String description.
 */
package com.rallara.gameplatform.listener;

import com.kakao.friends.response.model.FriendInfo;

import java.util.List;

public interface FLOnKaKaoRequestInvitableFriendsListener {

    /**
     * 获取可邀请好友列表
     */
    void onKaKaoRequestInvitableFriendsSuccess(List<FriendInfo> list);

    /**
     * 请求失败
     */
    void onKaKaoRequestInvitableFriendsError(String errorResult);

}
