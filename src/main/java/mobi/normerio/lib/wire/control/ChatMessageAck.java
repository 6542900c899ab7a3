package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/**
 * Given to the other parties participating in the chat. 
 * Received by the Source. 
 *
 */
public class ChatMessageAck extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public GlobalizedNumber from;
	public GlobalizedNumber to;
	/**
	 * There is no constructor, so fields start null and zero until assigned.
	 */
	public int msgId;
}
