package mobi.normerio.lib.wire.control;

/**
 * Delivered from the server to the client to acknowledge a chat message.
 *
 */
public class ChatMessageServerAck extends TiklMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * Final, so the acknowledged id cannot change after construction.
	 */
	public final int msgId;
	
	public ChatMessageServerAck(int msgId) {
		this.msgId = msgId;
	}
}
