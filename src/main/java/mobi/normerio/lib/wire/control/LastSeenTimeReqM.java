/*
 * Request carrying the list of numbers whose last-seen times are wanted; the list is stored as
 * passed.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class LastSeenTimeReqM extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public List<GlobalizedNumber> gnums;

    public LastSeenTimeReqM(List<GlobalizedNumber> gnums) {
        this.gnums = gnums;
    }

    /**
     * Equal only to another LastSeenTimeReqM whose base fields match (device type and construction
     * timestamp) and whose list is equal element by element, or whose list is also null.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LastSeenTimeReqM) {
            LastSeenTimeReqM other = (LastSeenTimeReqM) o;
            if (this.gnums != null) {
                return super.equals(o) && this.gnums.equals(other.gnums);
            }
            else {
                return super.equals(o) && other.gnums == null;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Requires gnums to be non-null, since its toString is called directly.
     */
    @Override
    public String toString() {
        return super.toString() + ", gnums:" + gnums.toString();
    }
}
