/*
 * Mutable record of one invitation-reward tier. It holds the backend config row id, the cumulative
 * invite count required, the reward for reaching it, and the reward's name and icon.
 */
package com.fl.gamehelper.base.info;

// 邀请好友奖励信息
public class KakaoInvitationRewardInfo {

	private String id; // id
	private String configId; // 配置ID,标识后台配置的那一行
	/**
	 * The threshold is a string, so checking it against a friend count requires converting it to a
	 * number.
	 */
	private String accInviteNumber; // 累计邀请的好友
	private String accInviteReward; // 累计邀请的好友奖励
	private String rewardName; // 礼包名称
	private String rewardIcon; // 奖励图标

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public String getAccInviteNumber() {
		return accInviteNumber;
	}

	public void setAccInviteNumber(String accInviteNumber) {
		this.accInviteNumber = accInviteNumber;
	}

	public String getAccInviteReward() {
		return accInviteReward;
	}

	public void setAccInviteReward(String accInviteReward) {
		this.accInviteReward = accInviteReward;
	}

	public String getRewardName() {
		return rewardName;
	}

	public void setRewardName(String rewardName) {
		this.rewardName = rewardName;
	}

	public String getRewardIcon() {
		return rewardIcon;
	}

	public void setRewardIcon(String rewardIcon) {
		this.rewardIcon = rewardIcon;
	}

	/**
	 * All six parameters are Strings in field order, so the compiler will not catch swapped
	 * arguments.
	 */
	public KakaoInvitationRewardInfo(String id, String configId, String accInviteNumber, String accInviteReward,
			String rewardName, String rewardIcon) {
		super();
		this.id = id;
		this.configId = configId;
		this.accInviteNumber = accInviteNumber;
		this.accInviteReward = accInviteReward;
		this.rewardName = rewardName;
		this.rewardIcon = rewardIcon;
	}

	/**
	 * Every field is null after this constructor until the setters run.
	 */
	public KakaoInvitationRewardInfo() {
		super();
	}

	@Override
	public String toString() {
		return "KakaoInvitationRewardInfo [id=" + id + ", configId=" + configId + ", accInviteNumber=" + accInviteNumber
				+ ", accInviteReward=" + accInviteReward + ", rewardName=" + rewardName + ", rewardIcon=" + rewardIcon + "]";
	}

}
