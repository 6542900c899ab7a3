/*
 * One shared instance keeps the actions waiting between a request and the system's reply.
 * requestPermissionsIfNecessaryForResult registers an action's permissions, answers those already
 * held at once and asks the system only for the rest; the activity must pass the reply to
 * notifyPermissionsChange, which offers each answer to every waiting action. Both methods lock the
 * singleton, so the queue is never changed by two threads at once.
 */
package com.rallara.gameplatform.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks the system for the runtime permissions a request lacks and hands the answers, which reach
 * the activity's onRequestPermissionsResult and are passed on through notifyPermissionsChange, to
 * the waiting actions.
 */
public class PermissionsManager {

	private static final int REQUEST_CODE = 1;
	private static final PermissionsManager INSTANCE = new PermissionsManager();

	private final List<PermissionsResultAction> mActions = new ArrayList<PermissionsResultAction>();

	public static PermissionsManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Reports the permissions already granted at once and asks for the others; an action whose
	 * permissions are all granted already is answered before this returns.
	 */
	public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
			PermissionsResultAction action) {
		action.registerPermissions(permissions);
		List<String> missing = new ArrayList<String>();
		boolean done = false;
		// Example: with CAMERA held and GET_ACCOUNTS not, CAMERA is answered now and only
		// GET_ACCOUNTS is requested. An empty array asks for nothing and calls neither callback.
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
				done = action.onResult(permission, Permissions.GRANTED);
			} else {
				missing.add(permission);
			}
		}
		// done becomes true only when every permission was already held; the action is then
		// answered already and is not queued.
		if (!done && !missing.isEmpty()) {
			mActions.add(action);
			activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
	}

	/**
	 * Passes the system's answers to the waiting actions and forgets those that have finished.
	 */
	public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
		// Stops at the shorter array, so an empty reply leaves every action waiting; the request
		// code is not checked.
		for (int i = 0; i < permissions.length && i < results.length; i++) {
			Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED
					: Permissions.DENIED;
			Iterator<PermissionsResultAction> it = mActions.iterator();
			while (it.hasNext()) {
				// An action that never registered this permission ignores the answer and stays
				// queued.
				if (it.next().onResult(permissions[i], result)) {
					it.remove();
				}
			}
		}
	}
}
