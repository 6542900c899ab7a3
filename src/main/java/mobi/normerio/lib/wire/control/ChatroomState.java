/*
 * Describes a chatroom: its id, optional name, member array and a long version id.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomState extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId;
	public String name;
	public GlobalizedNumber[] members;		//all chat participants
	/**
	 * The constructor sets this from its argument; the code here never compares or increments it.
	 */
	public long versionId;
	
	public ChatroomState(String chatroomId, GlobalizedNumber[] members,
			long versionId) {
		this.chatroomId = chatroomId;
		// The array is kept by reference, so changes the caller makes to it afterwards show
		// through this state.
		this.members = members;
		this.versionId = versionId;
	}
}
