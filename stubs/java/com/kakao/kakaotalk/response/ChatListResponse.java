package com.kakao.kakaotalk.response;

import com.kakao.kakaotalk.response.model.ChatInfo;

import java.util.List;

/** Stand-in (Kakao SDK): one page of group chats. */
public class ChatListResponse {

	private final List<ChatInfo> mChatInfoList;

	public ChatListResponse(List<ChatInfo> chatInfoList) {
		mChatInfoList = chatInfoList;
	}

	public List<ChatInfo> getChatInfoList() {
		return mChatInfoList;
	}
}
