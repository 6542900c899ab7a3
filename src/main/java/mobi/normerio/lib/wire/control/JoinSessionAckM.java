/*
 * Serializable message that pairs a session id with the caller and callee numbers; all three
 * fields are final and set only by the constructor.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class JoinSessionAckM extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public final int sessionId;
    public final GlobalizedNumber caller;
    public final GlobalizedNumber callee;

    public JoinSessionAckM(int sessionId, GlobalizedNumber caller, GlobalizedNumber callee) {
        this.sessionId = sessionId;
        this.caller = caller;
        this.callee = callee;

    }
}
