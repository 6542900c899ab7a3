/*
 * Asks for deletion of the post with the given long message id.
 */
package mobi.normerio.lib.wire.control;

public class PubSubDeleteM extends TiklMessage {
    private static final long serialVersionUID = 1L;
    public long msgId;

    public PubSubDeleteM(long msgId) {
        this.msgId = msgId;
    }
}
