/*
 * Replies to a chat control status request with the msgId and two result lists: the ChatControl
 * entries found and the chat keys that failed.
 */
package mobi.normerio.lib.wire.control;

import java.util.ArrayList;
import java.util.List;

public class ChatControlStatusRespS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public int msgId;
	public List<ChatControl> chatControls = null;
	public List<String> failedChatKeys = null;

	public ChatControlStatusRespS(int msgId) {
		super();
		this.msgId = msgId;
		// Both lists start empty rather than null, so a responder can add results straight away
		// and a reader never has to null-check them.
		this.chatControls = new ArrayList<ChatControl>();
		this.failedChatKeys = new ArrayList<String>();
	}

}
