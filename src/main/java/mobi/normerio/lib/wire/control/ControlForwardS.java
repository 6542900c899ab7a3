package mobi.normerio.lib.wire.control;

/**
 *  Forwards a message on behalf of a user.
 *
 */
public class ControlForwardS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * Identifies the user the forwarded message belongs to.
	 */
	public final String userId; 
	
	/**
	 * The forwarded message.
	 */
	public final TiklMessage msg;
	
	/**
	 * New forwards start with ttl 1; the copy constructor sets 0.
	 */
	public int ttl = 1;
	
	public final int msgId;
	
	public ControlForwardS(int msgId, String userId, TiklMessage msg) {
		this.msgId = msgId;
		this.userId = userId;
		this.msg = msg;
	}
	
	// Copy of an already forwarded message; it is not forwarded again.
	public ControlForwardS(int msgId, ControlForwardS src) {
		// Takes a fresh msgId but shares userId and msg with src; msg is the same object, not a
		// copy.
		this.msgId = msgId;
		this.userId = src.userId;
		this.msg = src.msg;
		this.ttl = 0;
	}
}
