/*
 * Asks for the control status of several chats at once, pairing a msgId with a list of ChatKeyPair
 * entries.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

public class ChatControlStatusReqM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public List<ChatKeyPair> chatKeyPairs = null;

	public ChatControlStatusReqM(int msgId,
			List<ChatKeyPair> chatKeyPairs) {
		super();
		this.msgId = msgId;
		// The list is stored by reference, not copied, so later changes to the caller's list show
		// through this message.
		this.chatKeyPairs = chatKeyPairs;
	}

}
