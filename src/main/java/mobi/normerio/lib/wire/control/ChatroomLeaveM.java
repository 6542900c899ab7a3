/*
 * Asks to leave a chatroom, carrying the msgId, the chatroom id and the member who is leaving.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomLeaveM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public String chatroomId;
	/**
	 * The constructor always replaces this placeholder with the given sender.
	 */
	public GlobalizedNumber from = new GlobalizedNumber("us", "You forgot to initialize ChatroomLeaveM.Source");
	
	public ChatroomLeaveM(int msgId, String chatroomId, GlobalizedNumber from) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.from = from;
	}
}
