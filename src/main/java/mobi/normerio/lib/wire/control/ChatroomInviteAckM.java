/*
 * Acknowledges a chatroom invite from the client side, naming the message by msgId and the
 * chatroom by id.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomInviteAckM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public String chatroomId;
	
	public ChatroomInviteAckM(int msgId, String chatroomId) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
	}
}
