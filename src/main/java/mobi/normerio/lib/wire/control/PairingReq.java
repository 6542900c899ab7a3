/*
 * Request to pair the requester with the requestee; both numbers are final, and the explicit
 * super() call stamps the base version and timestamp first.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/*
 * Requests a new Pair. Server will reply with PairingResp
 */
public class PairingReq extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public final GlobalizedNumber requester;
    public final GlobalizedNumber requestee;

    public PairingReq(GlobalizedNumber requester, GlobalizedNumber requestee) {
        super();
        this.requester = requester;
        this.requestee = requestee;
    }
}
