/*
 * Answers a chatroom session state request with the chatroom id and whether a call is currently
 * running there.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomSessionStateRespS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId; 
	public boolean inCall;
	
	public ChatroomSessionStateRespS(String chatroomId, boolean inCall) {
		this.chatroomId = chatroomId;
		this.inCall = inCall;
	}
}
