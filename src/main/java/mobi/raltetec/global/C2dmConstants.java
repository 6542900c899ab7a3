/*
 * Push message types, and the key names for the message's type, text, source and destinations.
 */
package mobi.raltetec.global;

public class C2dmConstants {

	public enum PushType {SYSTEM, JOIN_SESSION, CANCEL_CALL, MISSED_CALL, MISSED_CHAT, FRIEND_JOINED}
	
	public static final String PUSH_TYPE = "PushType";
	public static final String MSG="Msg";
	public static final String SOURCE="Source";
	public static final String DESTINATIONS="Destinations";
	
	
}
