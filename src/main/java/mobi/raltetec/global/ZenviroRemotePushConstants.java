/*
 * Holds the one-letter key name used for a push message field.
 */
package mobi.raltetec.global;

public class ZenviroRemotePushConstants {
	public static final String MSG = "m";
}
