/*
 * Asks whether a chatroom currently has a session, naming the chatroom by id.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomSessionStateReqM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId; 
	
	public ChatroomSessionStateReqM(String chatroomId) {
		this.chatroomId = chatroomId;
	}
}
