/*
 * Message whose public, mutable fields name a server endpoint, a session, a requester and a group
 * hash; they are filled by assignment after construction.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class JoinSessionHash extends TiklMessage {
    private static final long serialVersionUID = 1L;
    public String serverHost;
    public int serverPort;
    public int sessionId;
    public GlobalizedNumber requester;
    public String groupHash;

    /**
     * Stays "UDP" unless a caller assigns another value.
     */
    public String connectProtocol = "UDP";     // default is UDP
}
