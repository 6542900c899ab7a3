/*
 * Plain holder for one invitation, keeping the sender, the receiver and the send time, with a
 * toString for logging.
 */
package com.fl.gamehelper.base.info;

// 邀请信息
public class InviteInfo {

	private String senderId;// 发送邀请用户id

	private String receiverId; // 接收邀请用户id

	/**
	 * The time is kept as a string in whatever form the caller passes in, and it is never parsed
	 * here.
	 */
	private String senderTime; // 发送邀请时间

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getSenderTime() {
		return senderTime;
	}

	public void setSenderTime(String senderTime) {
		this.senderTime = senderTime;
	}

	public InviteInfo(String senderId, String receiverId, String senderTime) {
		super();
		this.senderId = senderId;
		this.receiverId = receiverId;
		this.senderTime = senderTime;
	}
	
	/**
	 * The no-argument constructor leaves all three fields null until the setters run.
	 */
	public InviteInfo() {
		super();
	}

	@Override
	public String toString() {
		return "InviteInfo [senderId=" + senderId + ", receiverId=" + receiverId + ", senderTime=" + senderTime + "]";
	}
	
	
}
