/*
 * Answers a chatroom invite with msgId, chatroom id, an int success code and an optional current
 * chatroom state.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomInviteAckS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public String chatroomId;
	public int success = 0;
	/**
	 * The constructor does not set this field, so it stays null until the sender assigns it.
	 */
	public ChatroomState currentState;
	
	public ChatroomInviteAckS(int msgId, String chatroomId, int success) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.success = success;
	}
}
