package com.google.android.gms.games;

/** Stand-in (Google Play Games): result codes of the Play Games screens. */
public final class GamesActivityResultCodes {

	/** The player signed out in a Play Games screen: the client must connect anew. */
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
}
