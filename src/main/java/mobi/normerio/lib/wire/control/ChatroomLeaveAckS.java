/*
 * Answers a chatroom leave with msgId, chatroom id and an int success code.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomLeaveAckS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public String chatroomId;
	/**
	 * Defaults to 0, but the constructor always replaces it with its success argument.
	 */
	public int success = 0;
	
	public ChatroomLeaveAckS(int msgId, String chatroomId, int success) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.success = success;
	}
}
