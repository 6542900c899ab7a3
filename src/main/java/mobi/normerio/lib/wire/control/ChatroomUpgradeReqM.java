/*
 * Requests a chatroom upgrade, carrying the chatroom id, a name and the full member array.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomUpgradeReqM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId;
	public String name;
	public GlobalizedNumber[] members;
	
	/**
	 * The parameter order (chatroomId, members, name) differs from the field order, so positional
	 * callers must follow this signature.
	 */
	public ChatroomUpgradeReqM(String chatroomId, GlobalizedNumber[] members, String name) {
		this.chatroomId = chatroomId;
		this.members = members;
		this.name = name;
	}
}
