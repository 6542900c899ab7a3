/*
 * Mutable record of one game friend who can be invited. It combines the friend's platform id,
 * nickname and avatar with the friend's in-game role: role id, name, level, power and server. It
 * also carries timestamps for the last login, the last invite sent and the last data update. Every
 * value, including level, power and the times, is held as a String.
 */
package com.fl.gamehelper.base.info;

// kakao 邀请游戏好友的信息
public class KakaoGameFriendsInfo {
	private String flId; // 邀请ID
	private String kakaoId; // 好友的KakaoID
	private String gameId; // 游戏内角色ID
	private String gameRoleName; // 角色名称
	/**
	 * Level and power (sword) are strings, so comparing or sorting them numerically requires
	 * converting them first.
	 */
	private String level; // 等级
	private String sword; // 战力
	private String server; // 区服
	private String kakaoNickName; // 好友昵称（Kakao昵称）
	/**
	 * This field alone starts with a capital letter. Its setter and the constructor therefore
	 * assign it without this, because the parameter name differs only in case.
	 */
	private String KakaoProfileImagePath; // 好友的头像路径
	private String latestLoginTime; // 最近登陆
	private String lastSendedTime; // 最后一次发送邀请时间
	private String updateDate; // 数据更新时间

	
	
	public String getLastSendedTime() {
		return lastSendedTime;
	}

	public void setLastSendedTime(String lastSendedTime) {
		this.lastSendedTime = lastSendedTime;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getFlId() {
		return flId;
	}

	public void setFlId(String flId) {
		this.flId = flId;
	}

	public String getKakaoId() {
		return kakaoId;
	}

	public void setKakaoId(String kakaoId) {
		this.kakaoId = kakaoId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGameRoleName() {
		return gameRoleName;
	}

	public void setGameRoleName(String gameRoleName) {
		this.gameRoleName = gameRoleName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getSword() {
		return sword;
	}

	public void setSword(String sword) {
		this.sword = sword;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getKakaoNickName() {
		return kakaoNickName;
	}

	public void setKakaoNickName(String kakaoNickName) {
		this.kakaoNickName = kakaoNickName;
	}

	public String getKakaoProfileImagePath() {
		return KakaoProfileImagePath;
	}

	public void setKakaoProfileImagePath(String kakaoProfileImagePath) {
		// This writes the field KakaoProfileImagePath, not the lower-case parameter.
		KakaoProfileImagePath = kakaoProfileImagePath;
	}

	public String getLatestLoginTime() {
		return latestLoginTime;
	}

	public void setLatestLoginTime(String latestLoginTime) {
		this.latestLoginTime = latestLoginTime;
	}

	/**
	 * All twelve fields stay null after this constructor.
	 */
	public KakaoGameFriendsInfo() {
		super();
	}


	/**
	 * All twelve parameters are Strings in field order, so the compiler will not catch swapped
	 * arguments.
	 */
	public KakaoGameFriendsInfo(String flId, String kakaoId, String gameId, String gameRoleName, String level,
			String sword, String server, String kakaoNickName, String kakaoProfileImagePath, String latestLoginTime,
			String lastSendedTime, String updateDate) {
		super();
		this.flId = flId;
		this.kakaoId = kakaoId;
		this.gameId = gameId;
		this.gameRoleName = gameRoleName;
		this.level = level;
		this.sword = sword;
		this.server = server;
		this.kakaoNickName = kakaoNickName;
		KakaoProfileImagePath = kakaoProfileImagePath;
		this.latestLoginTime = latestLoginTime;
		this.lastSendedTime = lastSendedTime;
		this.updateDate = updateDate;
	}

	@Override
	public String toString() {
		return "KakaoGameFriendsInfo [flId=" + flId + ", kakaoId=" + kakaoId + ", gameId=" + gameId + ", gameRoleName="
				+ gameRoleName + ", level=" + level + ", sword=" + sword + ", server=" + server + ", kakaoNickName="
				+ kakaoNickName + ", KakaoProfileImagePath=" + KakaoProfileImagePath + ", latestLoginTime="
				+ latestLoginTime + ", lastSendedTime=" + lastSendedTime + ", updateDate=" + updateDate + "]";
	}


	
}
