/*
 * Answers a chatroom sync with the chatroom id, an int success code and, optionally, the chatroom
 * state.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomSyncRespS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId;
	public int success = 0;
	/**
	 * Not set by the constructor; stays null unless the responder assigns it.
	 */
	public ChatroomState state;
	
	public ChatroomSyncRespS(String chatroomId, int success) {
		this.chatroomId = chatroomId;
		this.success = success;
	}
}
