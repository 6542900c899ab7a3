/*
 * Relays a chatroom invite with msgId, chatroom id, inviter and invitees, and may carry the room's
 * current state.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomInviteS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public String chatroomId;
	/**
	 * The constructor always overwrites this placeholder, including with null if null is passed.
	 */
	public GlobalizedNumber from = new GlobalizedNumber("us", "You forgot to initialize ChatroomInviteM.Source");
	public GlobalizedNumber[] invitee;
	/**
	 * Left null by the constructor until the sender fills in the state.
	 */
	public ChatroomState currentState;
	
	public ChatroomInviteS(int msgId, String chatroomId, GlobalizedNumber from, GlobalizedNumber[] invitee) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.from = from;
		this.invitee = invitee;
	}
}
