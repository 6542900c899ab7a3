/*
 * Answers a chatroom upgrade request with the chatroom id, an int success code and an optional
 * current state.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomUpgradeAckS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId;
	public int success = 0;
	/**
	 * Left null by the constructor until the responder assigns it.
	 */
	public ChatroomState currentState;
	
	public ChatroomUpgradeAckS(String chatroomId, int success) {
		this.chatroomId = chatroomId;
		this.success = success;
	}
}
