/*
 * Holds the toolbar badge counts for announcements, support messages and invitations. saveData
 * writes them to the "key_msg_status" preferences, and initData reads them back.
 */
package com.fl.gamehelper.base.info;

import android.content.Context;

import com.drarotia.kit.preferences.PreferencesUtil;

// ToolBar 的消息数控制类
public class ToolBarCntTips {
	
	// 公告数
	private int announcementCount;

	// 客服消息数
	private int waiterMessageCount;

	// 邀请数
	private int invitationCount;

	/**
	 * timespace is kept only in memory, since neither saveData nor initData stores or restores it.
	 */
	private int timespace;
	
	
	public int getAnnouncementCount() {
		return announcementCount;
	}

	public void setAnnouncementCount(int announcementCount) {
		this.announcementCount = announcementCount;
	}

	public int getWaiterMessageCount() {
		return waiterMessageCount;
	}

	public void setWaiterMessageCount(int waiterMessageCount) {
		this.waiterMessageCount = waiterMessageCount;
	}

	public int getInvitationCount() {
		return invitationCount;
	}

	public void setInvitationCount(int invitationCount) {
		this.invitationCount = invitationCount;
	}

	public int getTimespace() {
		return timespace;
	}

	public void setTimespace(int timespace) {
		this.timespace = timespace;
	}

	/**
	 * These keys must match the ones read in initData.
	 */
	public void saveData(Context context){
		PreferencesUtil preferencesUtil = new PreferencesUtil(context, "key_msg_status");
		preferencesUtil.putInt("announcementCount",this.announcementCount);
		preferencesUtil.putInt("waiterMessageCount",this.waiterMessageCount);
		preferencesUtil.putInt("invitationCount",this.invitationCount);
	}

	/**
	 * Keys that were never saved read as 0, so a fresh install shows no badges.
	 */
	public void initData(Context context){
		PreferencesUtil preferencesUtil = new PreferencesUtil(context, "key_msg_status");
		this.announcementCount = preferencesUtil.getInt("announcementCount",0);
		this.waiterMessageCount = preferencesUtil.getInt("waiterMessageCount",0);
		this.invitationCount = preferencesUtil.getInt("invitationCount",0);
	}
}
