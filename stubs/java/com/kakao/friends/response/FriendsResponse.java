package com.kakao.friends.response;

import com.kakao.friends.response.model.FriendInfo;

import java.util.List;

/** Stand-in (Kakao SDK): one page of friends and how many there are in all. */
public class FriendsResponse {

	private final List<FriendInfo> mFriendInfoList;
	private final int mTotalCount;

	public FriendsResponse(List<FriendInfo> friendInfoList, int totalCount) {
		mFriendInfoList = friendInfoList;
		mTotalCount = totalCount;
	}

	public List<FriendInfo> getFriendInfoList() {
		return mFriendInfoList;
	}

	public int getTotalCount() {
		return mTotalCount;
	}
}
