package com.kakao.game.response;

import com.kakao.game.response.model.ExtendedFriendInfo;

import java.util.List;

/** Stand-in (Kakao SDK): one page of recommended invitable friends. */
public class ExtendedFriendsResponse {

	private final List<ExtendedFriendInfo> mList;
	private final int mTotalCount;

	public ExtendedFriendsResponse(List<ExtendedFriendInfo> list, int totalCount) {
		mList = list;
		mTotalCount = totalCount;
	}

	public List<ExtendedFriendInfo> getExtendedFriendInfoList() {
		return mList;
	}

	public int getTotalCount() {
		return mTotalCount;
	}
}
