/*
 * Carries one message id, set by the constructor and still mutable afterwards.
 */
package mobi.normerio.lib.wire.control;

public class MissedCallAckM extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public int msgId;

    public MissedCallAckM(int msgId) {
        this.msgId = msgId;
    }
}
