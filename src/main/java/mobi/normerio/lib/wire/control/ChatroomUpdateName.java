/*
 * Sets a new display name for a chatroom, carrying the chatroom id and the name.
 */
package mobi.normerio.lib.wire.control;

public class ChatroomUpdateName extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId;
	public String name;
	
	public ChatroomUpdateName(String chatroomId, String name) {
		this.chatroomId = chatroomId;
		this.name = name;
	}
}
