/*
 * Asks to sync the state of one chatroom, named by id.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomSyncReqM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId;
	
	public ChatroomSyncReqM(String chatroomId) {
		this.chatroomId = chatroomId;
	}
}
