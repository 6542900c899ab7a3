/*
 * Holds the display ad SDK version string in one public static field.
 */
package com.igaworks.displayad.common;

public class DisplayAdUpdateLog {
	
	public static String SDK_VERSION = "2.1.1"+"a";
}
