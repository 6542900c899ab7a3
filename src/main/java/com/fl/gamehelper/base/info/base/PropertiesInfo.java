/*
 * Mutable holder for the stored account properties. UserData fills it from the preferences store
 * as soon as it is constructed and again on ReloadPropertiesInfo, and UserData.putPropertiesInfo
 * writes it back.
 */
package com.fl.gamehelper.base.info.base;

import android.content.Context;

import com.fl.gamehelper.base.info.UserData;

public class PropertiesInfo {
	/**
	 * 平台账号
	 */
	public String accountType = "";
	/**
	 * 游客账号查询
	 */
	public String isChecked = "";
	/**
	 * 来源ID
	 */
	public String sourceid = "";
	/**
	 * 当前账号状态 1.在线
	 */
	public String stauts = "";
	/**
	 *  最近一次登录账号密码
	 */
	public String password = "";
	/**
	 * 最近一次登陆账号用户名
	 */
	public String username = "";
	/**
	 * 用户UUID
	 */
	public String uuid = "";
	/**
	 * 绑定账号
	 */
	public String accountBound = "";
	/**
	 * 签名
	 */
	public String sign = "";
	/**
	 * 时间戳
	 */
	public String timestamp = "";
	
	/**
	 * Loading here replaces the "" field defaults with stored values or UserData's fallbacks,
	 * except for password, which UserData neither stores nor loads.
	 */
	public PropertiesInfo(Context context) {
		UserData.getPropertiesInfo(context, this);
	}
	
	/**
	 * Overwrites the same nine fields in place and leaves password as it was.
	 */
	public void ReloadPropertiesInfo(Context context){
		UserData.getPropertiesInfo(context, this);
	}

	/**
	 * Prints every field in declaration order, including password and sign.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PropertiesInfo [accountType=");
		builder.append(accountType);
		builder.append(", isChecked=");
		builder.append(isChecked);
		builder.append(", sourceid=");
		builder.append(sourceid);
		builder.append(", stauts=");
		builder.append(stauts);
		builder.append(", password=");
		builder.append(password);
		builder.append(", username=");
		builder.append(username);
		builder.append(", uuid=");
		builder.append(uuid);
		builder.append(", accountBound=");
		builder.append(accountBound);
		builder.append(", sign=");
		builder.append(sign);
		builder.append(", timestamp=");
		builder.append(timestamp);
		builder.append("]");
		return builder.toString();
	}
}
