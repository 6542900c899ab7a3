/*
 * The context and the two device snapshots are fixed at construction. The game info is set later,
 * and the account and uid are read again on every call, so requests built after a login carry the
 * new account.
 */
package com.fl.gamehelper.base;

import android.content.Context;

import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.base.info.base.ClientInfo;
import com.fl.gamehelper.base.info.base.MobileInfo;
import com.fl.gamehelper.base.info.base.PropertiesInfo;
import com.fl.gamehelper.base.info.base.ServiceInfo;

/**
 * What a platform request carries besides its command: the game, the SDK client, the device, the
 * activation id and the stored account. Device facts are gathered when this is built, on the
 * caller's thread; the account is read fresh each time it is asked for.
 */
public class DataCollection {

	private final Context mContext;
	private final MobileInfo mMobileInfo;
	private final ClientInfo mClientInfo;
	/**
	 * Stays null until setmGameInfo is called. FlRequestBase reads it only when it gets no
	 * GameInfo of its own.
	 */
	private GameInfo mGameInfo;

	public DataCollection(Context context) {
		mContext = context;
		// MobileInfo and ClientInfo are built once here, on the caller's thread, and reused by
		// every request.
		mMobileInfo = new MobileInfo(context);
		mClientInfo = new ClientInfo(context);
	}

	public Context Context() {
		return mContext;
	}

	public GameInfo getmGameInfo() {
		return mGameInfo;
	}

	public void setmGameInfo(GameInfo gameInfo) {
		mGameInfo = gameInfo;
	}

	public MobileInfo getmMobileInfo() {
		return mMobileInfo;
	}

	public ClientInfo getmClientInfo() {
		return mClientInfo;
	}

	/**
	 * A new PropertiesInfo is built on every call, so an account saved after construction shows up
	 * in the next request.
	 */
	public PropertiesInfo getPropertiesInfo() {
		return new PropertiesInfo(mContext);
	}

	public String getServiceUid() {
		return ServiceInfo.getUid(mContext);
	}
}
