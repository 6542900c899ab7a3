/*
 * Acknowledges a chatroom leave from the client side, naming the message by msgId and the chatroom
 * by id.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomLeaveAckM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public String chatroomId;
	
	public ChatroomLeaveAckM(int msgId, String chatroomId) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
	}
}
