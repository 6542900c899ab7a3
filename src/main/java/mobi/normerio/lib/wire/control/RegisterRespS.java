/*
 * Registration reply; ok starts false, so only an explicit assignment marks success.
 */
package mobi.normerio.lib.wire.control;

public class RegisterRespS extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public boolean ok = false;
    public String tempNumber;
    public String serverFleet;
    public int serverVersion;
}
