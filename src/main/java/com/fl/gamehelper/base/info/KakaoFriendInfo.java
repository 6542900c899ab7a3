/*
 * Mutable bean describing one friend entry from the platform friends list. It pairs the profile
 * and id fields with an inviteType that tracks whether an invite button is available. The relation
 * field uses the FriendInfo.FriendRelation type from the platform SDK. Everything is a plain field
 * with a getter and setter, and toString prints all of them.
 */
package com.fl.gamehelper.base.info;

import com.kakao.friends.response.model.FriendInfo;

public class KakaoFriendInfo {

	/**
	 * The three invite states are distinct ints, and inviteType is expected to hold one of them.
	 */
	public final static int UNINVITE = 1; // 未邀请(显示invited按钮)

	public final static int HASINVITED = 2; // 已邀请(已邀请已变成灰色)

	public final static int NOINVITE = 3; // 不能在邀请（常用与自然用户按钮）
		
	/**
	 * Defaults to NOINVITE, so an entry made with the empty constructor starts in the
	 * cannot-invite state.
	 */
	private int inviteType = NOINVITE;
	
	private String impressionId;

	private int recommended;

	private String uuid;

	/**
	 * userId and serviceUserId are longs, unlike the string uuid, and the two are stored
	 * independently.
	 */
	private long userId;

	private long serviceUserId;

	private boolean isAppRegistered;

	private String profileNickname;

	private String profileThumbnailImage;

	private String talkOs;

	private boolean isAllowedMsg;

	private FriendInfo.FriendRelation relation;
	
	/**
	 * The only non-default field after this constructor is inviteType, which is NOINVITE; the rest
	 * are null, 0 or false.
	 */
	public KakaoFriendInfo(){
		
	}

	/**
	 * This overwrites the NOINVITE default with the given inviteType, and the argument order
	 * matches the field order.
	 */
	public KakaoFriendInfo(int inviteType,String impressionId, int recommended, String uuid, long userId, long serviceUserId,
			boolean isAppRegistered, String profileNickname, String profileThumbnailImage, String talkOs,
			boolean isAllowedMsg, FriendInfo.FriendRelation relation) {
		super();
		this.inviteType = inviteType;
		this.impressionId = impressionId;
		this.recommended = recommended;
		this.uuid = uuid;
		this.userId = userId;
		this.serviceUserId = serviceUserId;
		this.isAppRegistered = isAppRegistered;
		this.profileNickname = profileNickname;
		this.profileThumbnailImage = profileThumbnailImage;
		this.talkOs = talkOs;
		this.isAllowedMsg = isAllowedMsg;
		this.relation = relation;
	}
	
	public int getInviteType() {
		return inviteType;
	}

	/**
	 * Any int is accepted, since nothing checks the value against the three constants.
	 */
	public void setInviteType(int inviteType) {
		this.inviteType = inviteType;
	}

	public String getImpressionId() {
		return impressionId;
	}

	public void setImpressionId(String impressionId) {
		this.impressionId = impressionId;
	}

	public int getRecommended() {
		return recommended;
	}

	public void setRecommended(int recommended) {
		this.recommended = recommended;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getServiceUserId() {
		return serviceUserId;
	}

	public void setServiceUserId(long serviceUserId) {
		this.serviceUserId = serviceUserId;
	}

	public boolean isAppRegistered() {
		return isAppRegistered;
	}

	/**
	 * Boolean bean naming: the field isAppRegistered is read by isAppRegistered() and written by
	 * setAppRegistered().
	 */
	public void setAppRegistered(boolean isAppRegistered) {
		this.isAppRegistered = isAppRegistered;
	}

	public String getProfileNickname() {
		return profileNickname;
	}

	public void setProfileNickname(String profileNickname) {
		this.profileNickname = profileNickname;
	}

	public String getProfileThumbnailImage() {
		return profileThumbnailImage;
	}

	public void setProfileThumbnailImage(String profileThumbnailImage) {
		this.profileThumbnailImage = profileThumbnailImage;
	}

	public String getTalkOs() {
		return talkOs;
	}

	public void setTalkOs(String talkOs) {
		this.talkOs = talkOs;
	}

	public boolean isAllowedMsg() {
		return isAllowedMsg;
	}

	public void setAllowedMsg(boolean isAllowedMsg) {
		this.isAllowedMsg = isAllowedMsg;
	}

	public FriendInfo.FriendRelation getRelation() {
		return relation;
	}

	public void setRelation(FriendInfo.FriendRelation relation) {
		this.relation = relation;
	}

	/**
	 * relation is printed through its own toString, and a null field prints as "null".
	 */
	@Override
	public String toString() {
		return "KakaoFriendInfo [inviteType=" + inviteType + ", impressionId=" + impressionId + ", recommended=" + recommended + ", uuid="
				+ uuid + ", userId=" + userId + ", serviceUserId=" + serviceUserId + ", isAppRegistered=" + isAppRegistered + ", profileNickname="
				+ profileNickname + ", profileThumbnailImage=" + profileThumbnailImage + ", talkOs=" + talkOs + ", isAllowedMsg=" + isAllowedMsg
				+ ", relation=" + relation + "]";
	}

}
