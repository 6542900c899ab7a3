/*
 * Reports a missed call in a chatroom, naming the msgId, session id, chatroom id, caller and
 * callee.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomMissedCallS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public GlobalizedNumber from;
	public GlobalizedNumber to;
	public int sessionId;
	public String chatroomId;

	/**
	 * The parameters come in a different order from the fields (sessionId and chatroomId before
	 * from and to), so callers must match this signature, not the field layout.
	 */
	public ChatroomMissedCallS(int msgId, int sessionId, String chatroomId, GlobalizedNumber from, GlobalizedNumber to) {
		this.msgId = msgId;
		this.sessionId = sessionId;
		this.chatroomId = chatroomId;
		this.from = from;
		this.to = to;
	}
}
