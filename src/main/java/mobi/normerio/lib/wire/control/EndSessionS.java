package mobi.normerio.lib.wire.control;

public class EndSessionS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * Private with only a getter, so the session id is fixed after construction.
	 */
	private int sessionId;
	
	public EndSessionS (int sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * Returns the id of the session that has ended.
	 * @return the id of the session that has ended
	 */
	public int getSessionId() {
		return sessionId;
	}
}
