package com.kakao.kakaotalk.response.model;

/** Stand-in (Kakao SDK): one KakaoTalk group chat of the signed-in user. */
public class ChatInfo {

	private final long mId;
	private final String mTitle;
	private final int mMemberCount;

	public ChatInfo(long id, String title, int memberCount) {
		mId = id;
		mTitle = title;
		mMemberCount = memberCount;
	}

	public long getId() {
		return mId;
	}

	/** The id messages to this chat are addressed to. */
	public String getTargetId() {
		return String.valueOf(mId);
	}

	public String getTitle() {
		return mTitle;
	}

	public int getMemberCount() {
		return mMemberCount;
	}

	/**
	 * Always empty here; the Kakao SDK gives the chat's image URL.
	 */
	public String getImageUrl() {
		return "";
	}

	@Override
	public String toString() {
		return "ChatInfo{" + mId + ", " + mTitle + "}";
	}
}
