/*
 * Listener with no arguments that is told when rewards change.
 */
package com.igaworks.adpopcorn.pluslock.net;

public interface IPlusLockRewardInfoCallback {
	/** Called after the lock screen earned the user a reward. */
	void OnChanged();
}
