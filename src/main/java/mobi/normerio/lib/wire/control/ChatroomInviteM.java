/*
 * Invites one or more people to a chatroom, carrying the msgId, the chatroom id, the inviter and
 * the invitee array, plus an optional room name.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomInviteM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public String chatroomId;
	/**
	 * The constructor always overwrites this placeholder with its from argument.
	 */
	public GlobalizedNumber from = new GlobalizedNumber("us", "You forgot to initialize ChatroomInviteM.Source");
	public GlobalizedNumber[] invitee;
	/**
	 * The constructor does not set the name, so it stays null unless assigned afterwards.
	 */
	public String name;
	
	public ChatroomInviteM(int msgId, String chatroomId, GlobalizedNumber from, GlobalizedNumber[] invitee) {
		this.msgId = msgId;
		this.chatroomId = chatroomId;
		this.from = from;
		this.invitee = invitee;
	}
}
