/*
 * Response holding a list of number and timestamp pairs; the list is stored as passed, not copied.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class LastSeenTimeRespS extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public final List<LastSeenTimePair> lastSeenTimePairsList;

    public LastSeenTimeRespS(List<LastSeenTimePair> lastSeenTimePairsList) {
        this.lastSeenTimePairsList = lastSeenTimePairsList;
    }

    /**
     * Immutable pairing of one number with its long timestamp, both fixed by the constructor.
     */
    public static class LastSeenTimePair {
        public final GlobalizedNumber gnum;
        public final long timestamp;

        public LastSeenTimePair(GlobalizedNumber gnum, long timestamp) {
            this.gnum = gnum;
            this.timestamp = timestamp;
        }
    }
}
