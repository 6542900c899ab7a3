/*
 * Reports that a member left a chatroom, carrying the msgId, chatroom id, the member who left, and
 * the room state passed to the constructor.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomLeaveS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public String chatroomId;
	/**
	 * The placeholder is always overwritten by the constructor, so it shows only if null handling
	 * elsewhere reads the default.
	 */
	public GlobalizedNumber from = new GlobalizedNumber("us", "You forgot to initialize ChatroomLeaveM.Source");
	public ChatroomState currentState;
	
	public ChatroomLeaveS(int msgId, String chatroomId, GlobalizedNumber from, ChatroomState currentState) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.from = from;
		this.currentState = currentState;
	}
}
