/*
 * Holds the action string of the broadcast that brings up the lock screen.
 */
package com.igaworks.adpopcorn.pluslock.core;

public class PlusLockConfig {
	/** Broadcast that shows the lock screen at once; IgawPlusLockService listens for it. */
	public static String lockBroadcastAction = "com.igaworks.adpopcorn.pluslock.ACTION_LOCK";
}
