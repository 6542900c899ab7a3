/*
 * Shared constants: a whitespace regex, client keep-alive and timeout periods in milliseconds, the
 * discovery server's port, path and response keys, a server-to-server port, and upgrade messages.
 */
package mobi.raltetec.global;

public class Constants {
	/**
	 * Regex matching one or more whitespace characters, for use with String.split.
	 */
	public static final String WHITE_SPACES = "\\s+";

	public static final int CLIENT_CONTROL_KEEP_ALIVE = 1000*60*3; //3 Mins
	/**
	 * 480000 ms covers two full 180000 ms keep-alive periods plus 120000 ms.
	 */
	public static final int CLIENT_CONTROL_TIMEOUT = 1000*60*8; //8 mins
	public static final int NOTIFY_ENGAGE_KEEP_ALIVE =  1000 * 60 * 60; //60 mins;

	public static final int DISCOVERY_SERVER_PORT = 8080;
	public static final String DISCOVERY_SERVER_URL="/tikl/v1.0";
	public static final String DISCOVERY_HOST_KEY = "host";
	public static final String DISCOVERY_PORT_KEY = "port";
	public static final String DISCOVERY_REASON_KEY = "reason";
	public static final String DISCOVERY_SUCCESS_KEY = "success";
	public static final int S2S_SERVER_PORT = 8801;
	
	/**
	 * This is a key name for the client version, not a version number.
	 */
	public static final String CLIENT_VERSION = "clientVersion";
	public static final String MUST_UPGRADE_TIKL="This version of TiKL is no longer supported. Please upgrade to the latest version.";
	public static final String UPGRADE_TIKL_ASAP = "Please upgrade TiKL ASAP";
	public static final String MUST_UPGRADE_HOMESICK="This version of Homesick is no longer supported. Please upgrade to the latest version.";
	public static final String UPGRADE_HOMESICK_ASAP = "Please upgrade Homesick ASAP";
	public static final String MUST_UPGRADE_ZENVIRO="This version of Zenviro is no longer supported. Please upgrade to the latest version.";
	public static final String UPGRADE_ZENVIRO_ASAP = "Please upgrade Zenviro ASAP";
	
	/**
	 * Generic forms of the app-specific upgrade messages above.
	 */
	public static final String MUST_UPGRADE = "This version is no longer supported. Please upgrade to the latest version.";
	public static final String UPGRADE_ASAP = "Please upgrade ASAP";
	//Android emulator on SDK
	public static final String SERVER_HOST="10.0.2.2";
	
	public static final int REFRESHER_ACK_MSG_ID = -1;
	
	public static final int SESSION_TIMEOUT = 10;
	
}
