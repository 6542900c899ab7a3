/*
 * Holds a read-only snapshot of the player's account, copied once from PropertiesInfo and UserData
 * when it is constructed. After that it is read only through getters. A few values are adjusted on
 * the way in: uniqueid, the login status and the sign.
 */
package com.fl.gamehelper.base.info;

import android.content.Context;

import com.fl.gamehelper.base.info.base.PropertiesInfo;

public class AccountInfo {
	private String flnickname;	// 玩家昵称
	private String uuid;	// 游戏内角色id
	private String sourceid;	// 登陆账号类型
	private String uniqueid;	// 设置密码时不为空
	private String accessToken;	// 第三方登陆绑定值。
	private String loginStatus;	// 账号登陆状态；0：游客登陆；1：第三方账号接入 ;2:游客已升级
	private String timestamp;	// 时间戳
	private String sign;	// 签名字符串
	
	public AccountInfo(Context context){
		PropertiesInfo info = new PropertiesInfo(context);
		this.uuid = info.uuid;
		this.sourceid = info.sourceid;
		// 只有第三方登陆或者游客账号升级为密码账号才传uniqueid
		if(!"2".endsWith(sourceid)&&!"6".endsWith(sourceid)){
			this.uniqueid = "";
		}
		this.accessToken = info.accountBound;
		// The checks run in order: a stauts of "1" gives "1", otherwise a uuid of "0" gives "0",
		// and anything else gives "2".
		if("1".endsWith(info.stauts)){
			this.loginStatus = "1";
		}else if("0".endsWith(info.uuid)){
			this.loginStatus = "0";
		}else{
			this.loginStatus = "2";
		}
		this.timestamp = info.timestamp;
		this.sign = info.sign;
		// This reassigns the field itself, so a stored sign of "0" is returned as empty by
		// getSign.
		if(sign.equals("0")){
			sign="";
		}
		this.flnickname = UserData.getFLNickname(context);
	}

	public String getUuid() {
		return uuid;
	}
	
	public String getFlnickname(){
		return flnickname;
	}

	public String getSourceid() {
		return sourceid;
	}

	public String getUniqueid() {
		return uniqueid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
	
}
