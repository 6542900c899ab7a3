/*
 * Feed request naming the followed numbers and how many posts to return; the following list is
 * kept by reference.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class PubSubReqM extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public long msgId;
    public List<GlobalizedNumber> following;
    public int numOfPosts;
    /**
     * Defaults to 0 and is not a constructor argument.
     */
    public long serverTimestamp = 0;

    public PubSubReqM(long msgId, List<GlobalizedNumber> following, int numOfPosts) {
        this.msgId = msgId;
        this.following = following;
        this.numOfPosts = numOfPosts;
    }
}
