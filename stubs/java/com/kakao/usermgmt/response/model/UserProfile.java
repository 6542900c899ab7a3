package com.kakao.usermgmt.response.model;

/** Stand-in (Kakao SDK): the signed-in Kakao user. */
public class UserProfile {

	private final long mId;
	private final String mNickname;

	public UserProfile(long id, String nickname) {
		mId = id;
		mNickname = nickname;
	}

	public long getId() {
		return mId;
	}

	public String getNickname() {
		return mNickname;
	}

	/** The user has no profile image here. */
	public String getProfileImagePath() {
		return "";
	}
}
