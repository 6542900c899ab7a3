/*
 * Builds the byte form of a session header: one protocol version byte, then each recipient's
 * encoding in list order.
 */
package mobi.normerio.lib.wire.control;

import java.util.List;

public class SessionInfo {

    /**
     * Fixed in the constructor from the list as it was then; asRawBytes sizes its array from this
     * value, so recipients must not be added or removed afterwards.
     */
    private int totalLength_;

    private int recipientsLength_;

    private byte protocolVersion_;
    private List<Recipient> recipients_;

    /**
     * Example: two recipients with 3-byte and 5-byte ids give lengths 4 and 6, so
     * recipientsLength_ is 10 and totalLength_ is 11.
     */
    public SessionInfo(byte protocolVersion, List<Recipient> recipients) {
        protocolVersion_ = protocolVersion;
        recipients_ = recipients;

        recipientsLength_ = 0;

        for (Recipient recipient : recipients_) {
            recipientsLength_ += recipient.getTotalLength();
        }

        /* 1 byte - for the protocol version */
        totalLength_ = 1 + recipientsLength_;
    }

    public int getTotalLength() {
        return totalLength_;
    }

    /*
     * returns the protocol version followed by all encoded recipients
     */
    byte[] asRawBytes() {
        byte[] sessionInfo = new byte[totalLength_];

        sessionInfo[0] = protocolVersion_;
        int offset = 1;

        byte[] recipientRaw;
        for (Recipient recipient : recipients_) {
            int length = recipient.getTotalLength();

            recipientRaw = recipient.asRawBytes();
            // Each recipient lands right after the previous one; offset starts at 1 to skip the
            // version byte.
            System.arraycopy(recipientRaw, 0, sessionInfo, offset, length);

            offset += length;
        }

        return sessionInfo;
    }
}
