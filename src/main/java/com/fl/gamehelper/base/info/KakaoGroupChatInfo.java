/*
 * Mutable record for one group chat: its id, name, member count, image URL and whether a message
 * may be sent to it.
 */
package com.fl.gamehelper.base.info;

// kakao群聊信息
public class KakaoGroupChatInfo {
	private String groupId; // 群组ID
	private String groupName; // 群组名称
	/**
	 * The member count is a string, not a number.
	 */
	private String groupCount; // 群组人数
	private String imageUrl; // 群组图片Url地址
	/**
	 * With the empty constructor this stays false, so a group counts as not sendable until it is
	 * set.
	 */
	private boolean isCanSend;// 是否可发送；true可发送，false不可发送

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isCanSend() {
		return isCanSend;
	}

	/**
	 * Boolean bean naming: the field isCanSend is written by setCanSend and read by isCanSend().
	 */
	public void setCanSend(boolean isCanSend) {
		this.isCanSend = isCanSend;
	}

	public KakaoGroupChatInfo(String groupId, String groupName, String groupCount, String imageUrl, boolean isCanSend) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupCount = groupCount;
		this.imageUrl = imageUrl;
		this.isCanSend = isCanSend;
	}

	public KakaoGroupChatInfo() {
		super();
	}

	@Override
	public String toString() {
		return "KakaoGroupChatInfo [groupId=" + groupId + ", groupName=" + groupName + ", groupCount=" + groupCount
				+ ", imageUrl=" + imageUrl + ", isCanSend=" + isCanSend + "]";
	}

}
