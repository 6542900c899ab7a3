package com.kakao.game.response.model;

import com.kakao.friends.response.model.FriendInfo;

/** Stand-in (Kakao SDK): an invitable friend with the recommendation it came with. */
public class ExtendedFriendInfo extends FriendInfo {

	private final String mImpressionId;
	private final int mRecommended;

	public ExtendedFriendInfo(FriendInfo friend, String impressionId, int recommended) {
		super(friend.getId(), friend.getProfileNickname(), friend.isAppRegistered(), friend.isAllowedMsg(),
				friend.getTalkOs());
		mImpressionId = impressionId;
		mRecommended = recommended;
	}

	public String getImpressionId() {
		return mImpressionId;
	}

	public int getRecommended() {
		return mRecommended;
	}
}
