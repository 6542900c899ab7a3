/*
 * Asks for a chatroom session on behalf of a source number, with optional delivery options. It
 * overrides equals and toString, using the same source and chatroom id in both.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomSessionReqM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * The constructor always replaces this placeholder with its source argument.
	 */
	public GlobalizedNumber Source = new GlobalizedNumber("us", "You forgot to initialize SessionReqM.Source");
	public String chatroomId = null;
	
	/**
	 * Stays null unless assigned after construction.
	 */
	public DeliveryControl deliveryControl = null;
	
	public ChatroomSessionReqM(GlobalizedNumber source, String chatroomId) {
		super();
		this.Source = source;
		this.chatroomId = chatroomId;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof ChatroomSessionReqM) {
			ChatroomSessionReqM sq = (ChatroomSessionReqM) other;
			// Equality needs super.equals plus equal Source and chatroomId; deliveryControl is not
			// compared, so requests that differ only there are equal.
			if (super.equals(other) && this.Source.equals(sq.Source) && this.chatroomId.equals(sq.chatroomId)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Appends the source and chatroom id to the superclass's text, for example ",
		// source:<number>, chatroomId:room1".
		return super.toString() + ", source:" + this.Source + ", chatroomId:" + this.chatroomId;
	}
}
