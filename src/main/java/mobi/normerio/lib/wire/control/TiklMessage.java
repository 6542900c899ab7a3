/*
 * Serializable base for the messages in this package: it stamps the protocol version and the
 * creation time, and defines equality on device type and timestamp.
 */
package mobi.normerio.lib.wire.control;

import java.io.Serializable;

public class TiklMessage implements Serializable {
    static final long serialVersionUID = 1;

    public static final String DEVICE_TYPE = "";
    public static final int PROTOCOL_VERSION = 0; // update this value after
                                                  // changing protocol

    public final int version;
    public String deviceType = DEVICE_TYPE;
    public long timeStamp = 0;

    public TiklMessage() {
        version = PROTOCOL_VERSION;
        // The timestamp comes from the wall clock at construction, so two otherwise identical
        // messages built in different milliseconds are unequal.
        timeStamp = System.currentTimeMillis();
    }

    /**
     * Version is not compared, and deviceType must be non-null on this object; subclass equals
     * methods call this first.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TiklMessage) {
            TiklMessage that = ((TiklMessage) obj);
            if (this.deviceType.equals(that.deviceType) && this.timeStamp == that.timeStamp) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder("deviceType:").append(this.deviceType).append(",timeStamp:").append(this.timeStamp)
                .toString();
    }
}
