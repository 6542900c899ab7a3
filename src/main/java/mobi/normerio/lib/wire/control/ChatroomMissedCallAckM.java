/*
 * Acknowledges a chatroom missed-call notice by its msgId alone.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomMissedCallAckM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	
	public ChatroomMissedCallAckM(int msgId) {
		this.msgId = msgId;
	}
}
