/*
 * Status and counter snapshot; with no constructor of its own, every field starts at zero or false
 * until assigned.
 */
package mobi.normerio.lib.wire.control;

public class KeepAliveM extends TiklMessage {
    private static final long serialVersionUID = 1L;
    public int procId;
    public boolean alive;
    public int sessId;
    public int invitesSent;
    public int totalSRtimeouts;
    public int adRequestCount;
    public int adSucceessCount;
    public int adFailureCount;
    public int adDisplayCount;
    public int adClickCount;

}
