/*
 * Names one chat by its string key, with a flag that tells whether the key refers to a chatroom.
 */
package mobi.normerio.lib.wire.control;

public class ChatKeyPair extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatKey = null;
	public boolean isChatroom = false;

	public ChatKeyPair(String chatKey, boolean isChatroom) {
		super();
		this.chatKey = chatKey;
		this.isChatroom = isChatroom;
	}
}
