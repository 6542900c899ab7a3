/*
 * Session reply; proceed defaults to true and the other fields start empty or zero until assigned.
 */
package mobi.normerio.lib.wire.control;

public class SessionRespS extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public int sessionId;
    public boolean proceed = true;
    public String[] unknownPeers;
    public String UdpServer;
    public int DestPort;

}
