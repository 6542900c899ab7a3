/*
 * Message naming a message id, a session id and sender and recipient numbers; every field is
 * public and non-final, so each can change after construction.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class MissedCallS extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public int msgId;
    public int sessionId;
    public GlobalizedNumber from;
    public GlobalizedNumber to;

    public MissedCallS(int msgId, int sessionId, GlobalizedNumber from, GlobalizedNumber to) {
        this.msgId = msgId;
        this.sessionId = sessionId;
        this.from = from;
        this.to = to;
    }
}
