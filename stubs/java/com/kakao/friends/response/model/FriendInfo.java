package com.kakao.friends.response.model;

/** Stand-in (Kakao SDK): one Kakao friend of the signed-in user. */
public class FriendInfo {

	/** Whether the friendship is known on Kakao's side. */
	public enum FriendRelation {
		FRIEND, NOT_FRIEND
	}

	private final long mId;
	private final String mUuid;
	private final String mProfileNickname;
	private final boolean mAppRegistered;
	private final boolean mAllowedMsg;
	private final String mTalkOs;

	public FriendInfo(long id, String profileNickname, boolean appRegistered, boolean allowedMsg, String talkOs) {
		mId = id;
		mUuid = String.valueOf(id);
		mProfileNickname = profileNickname;
		mAppRegistered = appRegistered;
		mAllowedMsg = allowedMsg;
		mTalkOs = talkOs;
	}

	public long getId() {
		return mId;
	}

	public String getUUID() {
		return mUuid;
	}

	public long getServiceUserId() {
		return mAppRegistered ? mId : 0;
	}

	public boolean isAppRegistered() {
		return mAppRegistered;
	}

	public String getProfileNickname() {
		return mProfileNickname;
	}

	/**
	 * Always empty here; the Kakao SDK gives the friend's thumbnail URL.
	 */
	public String getProfileThumbnailImage() {
		return "";
	}

	public String getTalkOs() {
		return mTalkOs;
	}

	public boolean isAllowedMsg() {
		return mAllowedMsg;
	}

	/**
	 * Always FRIEND here, for every friend.
	 */
	public FriendRelation getRelation() {
		return FriendRelation.FRIEND;
	}

	@Override
	public String toString() {
		return "FriendInfo{" + mId + ", " + mProfileNickname + "}";
	}
}
