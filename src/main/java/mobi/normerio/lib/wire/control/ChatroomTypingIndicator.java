/*
 * Signals that a member is typing in a chatroom, carrying the typist and the chatroom id.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomTypingIndicator extends TiklMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * Final, so the typist is fixed at construction, while chatroomId can still be reassigned.
	 */
	public final GlobalizedNumber from;
	public String chatroomId;
	
	public ChatroomTypingIndicator(GlobalizedNumber from, String chatroomId) {
		this.from = from;
		this.chatroomId = chatroomId;
	}
}
