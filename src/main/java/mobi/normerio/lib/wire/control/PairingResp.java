/*
 * Reply that repeats the requester and requestee with an ok flag; all three fields are final and
 * fixed at construction, after super() sets the base timestamp.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

/*
 * Server reply to PairingReq
 */
public class PairingResp extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public final GlobalizedNumber requester;
    public final GlobalizedNumber requestee;
    public final boolean ok;

    public PairingResp(GlobalizedNumber requester, GlobalizedNumber requestee, boolean ok) {
        super();
        this.requester = requester;
        this.requestee = requestee;
        this.ok = ok;
    }
}
