/*
 * Holds the one constant that names this SDK's version.
 */
package com.igaworks.adpopcorn.pluslock.core;

/** The PlusLock SDK's version, sent as the label of its custom events. */
public class PlusLockUpdateLog {
	public static final String SDK_VERSION = "1.0.0";
}
