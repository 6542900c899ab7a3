/*
 * A per-request tally: registerPermissions fills the set of pending names, and onResult strikes
 * one name per answer until a refusal or an emptied set ends it.
 */
package com.rallara.gameplatform.permission;

import java.util.HashSet;
import java.util.Set;

/**
 * What to do once every permission of one request is answered: onGranted when all are granted,
 * else onDenied with the first one refused. It is called once.
 */
public abstract class PermissionsResultAction {

	private final Set<String> mPermissions = new HashSet<String>();
	private boolean mDone = false;

	public abstract void onGranted();

	public abstract void onDenied(String permission);

	synchronized void registerPermissions(String[] permissions) {
		for (String permission : permissions) {
			mPermissions.add(permission);
		}
	}

	/**
	 * Takes one permission's answer; returns true when this action has finished.
	 */
	synchronized boolean onResult(String permission, Permissions result) {
		// Answers that arrive after the end, or for names not pending or already answered, change
		// nothing; a name repeated in the request counts once, because the set holds it once.
		if (mDone || !mPermissions.remove(permission)) {
			return mDone;
		}
		if (result != Permissions.GRANTED) {
			mDone = true;
			onDenied(permission);
		} else if (mPermissions.isEmpty()) {
			mDone = true;
			onGranted();
		}
		return mDone;
	}
}
