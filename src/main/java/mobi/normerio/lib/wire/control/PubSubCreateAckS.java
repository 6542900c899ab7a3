/*
 * Acknowledgement pairing a long message id with a server timestamp; both are given to the
 * constructor and stay public.
 */
package mobi.normerio.lib.wire.control;

public class PubSubCreateAckS extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public long msgId;
    public long serverTimestamp;

    public PubSubCreateAckS(long msgId, long serverTimestamp) {
        this.msgId = msgId;
        this.serverTimestamp = serverTimestamp;
    }
}
