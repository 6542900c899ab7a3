package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/*
 * Client signals that it is ready to join
 * the session sent to the requested Group by the Sender
 */
public class JoinSessionS  extends TiklMessage {
    private static final long serialVersionUID = 1L;
    public String serverHost;
    public int serverPort;
    public int sessionId;
    public GlobalizedNumber requester;
    /**
     * Holds the group's numbers; connectProtocol below stays UDP unless the sender sets it.
     */
    public GlobalizedNumber[] groupList;
    public String connectProtocol = "UDP";     // default is UDP
}
