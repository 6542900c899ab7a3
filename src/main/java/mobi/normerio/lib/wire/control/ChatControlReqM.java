/*
 * Requests a chat control change, pairing a caller-chosen msgId with the ChatControl to apply.
 */
package mobi.normerio.lib.wire.control;

public class ChatControlReqM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public ChatControl chatControl = null;

	public ChatControlReqM(int msgId, ChatControl chatControl) {
		super();
		this.msgId = msgId;
		this.chatControl = chatControl;
	}
}
