/*
 * Reply to a delete, giving the message id and an int success value.
 */
package mobi.normerio.lib.wire.control;

public class PubSubDeleteAckS extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public long msgId;
    public int success;

    public PubSubDeleteAckS(long msgId, int success) {
        this.msgId = msgId;
        this.success = success;
    }
}
