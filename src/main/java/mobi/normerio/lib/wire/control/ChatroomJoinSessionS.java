package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatroomJoinSessionS extends TiklMessage {
	private static final long serialVersionUID = 1L;
	public String chatroomId;
	public GlobalizedNumber requester;
	
	/**
	 * host and port of the chatroom media server that the client should use
	 * for the join and subsequent media streaming
	 */
	public String serverHost;
	/**
	 * With no constructor, serverPort starts at zero and connectProtocol at UDP until they are
	 * assigned.
	 */
	public int serverPort;
	public String connectProtocol = "UDP";
	
	/**
	 * the session id assigned server side for the session that the client should reference
	 * in outbound media frames
	 */
	public int sessionId;
	
	public DeliveryControl deliveryControl;
}
