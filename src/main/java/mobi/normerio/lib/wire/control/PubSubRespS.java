/*
 * Feed response carrying a request id and its posts.
 */
package mobi.normerio.lib.wire.control;

import java.util.ArrayList;
import java.util.List;

public class PubSubRespS extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public long msgId;
    public List<PubSubMessage> posts;

    public PubSubRespS(long msgId, List<PubSubMessage> post) {
        this.msgId = msgId;
        // Copies the given list so the response keeps its own; a null argument throws
        // NullPointerException.
        this.posts = new ArrayList<PubSubMessage>(post);
    }
}
