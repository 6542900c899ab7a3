/*
 * Groups static final build, version, debug and chatroom constants, which Java inlines into any
 * class reading them.
 */
package com.zenviro.arcvoice.utils;

public class ZenviroConstants {

	public static final String CLIENT_BUILD = "2.0";
	public static final int CLIENT_VERSION_CODE = 4;
	public static final boolean DEBUG = false;
	public final static String GAME_COUNTRY_CODE = "xy";

	public static final int CHATROOM_MIN_SUCCESS = 0;
}
