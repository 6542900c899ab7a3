/*
 * Carries one chat message sent within a chatroom. It mirrors ChatMessage's content and delivery
 * fields, adds a chatroomId, and reuses ChatMessage's constants for its defaults.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomChatMessage extends TiklMessage {
	private static final long serialVersionUID = 1L;
	
	public String message;
	
	/**
	 * Starts at ChatMessage.MediaType.LEGACY (-1), the value meaning that no media type was set.
	 */
	public int mediaType = ChatMessage.MediaType.LEGACY;

	public boolean ignoringUnknownMediaType = false;
	
	/**
	 * ChatMessage.UNKNOWN_LENGTH is -1, so -1 here means the media length is unknown.
	 */
	public int length = ChatMessage.UNKNOWN_LENGTH;
	
	public String url;
	
	public String previewUrl;
	
	/**
	 * ChatMessage.NO_FLAG (-1) marks an ordinary message with no special flag.
	 */
	public int specialFlag = ChatMessage.NO_FLAG;
	
	/**
	 * Placeholder sender whose text names the mistake, so a message sent without a real sender is
	 * easy to spot.
	 */
	public GlobalizedNumber from = new GlobalizedNumber("us", "You forgot to initialize Chat from field");
	
	public String senderDisplayName;
	
	public String browserUrl;
	
	public String browserPreviewUrl;
	
	public int msgId;
	
	public int attachedMsgId = -1;
	
	public String attachmentExt;
	
	public String previewExt;	
	
	public boolean resend = false;	
	
	public int previewSize = -1;
	public int attachmentSize = -1;
	
	public boolean isWallPost = false;
	
	public ChatMessage.Location location;
	public String liveAvatarUrl;
	
	public String chatroomId = null;
	
	public DeliveryControl deliveryControl = null;
	
	public ChatroomChatMessage() { }
	
	@Override
	public boolean equals(Object other) {
		// Any object that is not a ChatroomChatMessage, null included, falls through to return
		// false.
		if (other instanceof ChatroomChatMessage) {
			ChatroomChatMessage o = (ChatroomChatMessage)other;
			// Two null senders count as equal, while a null and a non-null sender do not.
			boolean fromEquals = false;
			if (this.from == null) {
				if (o.from == null) {
					fromEquals = true;
				} else {
					fromEquals = false;
				}
			} else {
				fromEquals = this.from.equals(o.from);
			}
			boolean messageEquals = false;
			if (this.message == null) {
				if (o.message == null) {
					messageEquals = true;
				} else {
					messageEquals = false;
				}
			} else {
				messageEquals = this.message.equals(o.message);
			}
			
			// Equality needs super.equals, the same msgId, chatroomId, sender and text; media,
			// URLs and flags are ignored, so two copies differing only in url are equal.
			if (super.equals(other) && this.msgId == o.msgId && this.chatroomId.equals(o.chatroomId) && fromEquals && messageEquals) {
				return true;
			}
		}
		return false;
	}
}
