/*
 * A plain holder whose fields stay null until set.
 */
package com.fl.gamehelper.base.info;

import java.io.Serializable;

/**
 * The game's identity on the platform, read from the manifest by MetaData and sent with every
 * platform request. Serializable so it can ride in an Intent.
 */
public class GameInfo implements Serializable {

	/**
	 * A fixed id lets instances written by one build be read by another while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private String mAppId;
	/**
	 * Not sent by FlRequestBase, whose game node carries only appid, companyid, coopid and
	 * version.
	 */
	private String mAppKey;
	private String mCompanyId;
	private String mCoopId;
	private String mGameVersion;

	public String getmAppId() {
		return mAppId;
	}

	public void setmAppId(String appId) {
		mAppId = appId;
	}

	public String getmAppKey() {
		return mAppKey;
	}

	public void setmAppKey(String appKey) {
		mAppKey = appKey;
	}

	public String getmCompanyId() {
		return mCompanyId;
	}

	public void setmCompanyId(String companyId) {
		mCompanyId = companyId;
	}

	public String getmCoopId() {
		return mCoopId;
	}

	public void setmCoopId(String coopId) {
		mCoopId = coopId;
	}

	public String getmGameVersion() {
		return mGameVersion;
	}

	public void setmGameVersion(String gameVersion) {
		mGameVersion = gameVersion;
	}
}
