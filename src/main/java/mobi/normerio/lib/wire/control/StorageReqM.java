/*
 * Request naming a client id and how many URL sets are wanted; both fields are final.
 */
package mobi.normerio.lib.wire.control;

public class StorageReqM extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public final String clietId;
    public final int urlCount;

    public StorageReqM(String clietId, int urlCount) {
        this.clietId = clietId;
        this.urlCount = urlCount;
    }
}
