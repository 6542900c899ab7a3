package mobi.normerio.lib.wire.control;

public class Recipient {
    public enum Type {
        /**
         * These codes are the first byte on the wire; changing them changes the encoding.
         */
        INDIVIDUAL((byte) 0x0), GROUP((byte) 0x1);

        private byte code_;

        Type(byte code) {
            code_ = code;
        }

        byte getValue() {
            return code_;
        }
    }

    private Type type_;
    private String id_;

    public Recipient(Type type, String id) {
        type_ = type;
        id_ = id;
    }

    /*
     * returns the complete recipient length in bytes. recipient is encoded as follows: 1. 1
     * byte - recipient type 2. n bytes - id of the recipient
     */
    public int getTotalLength() {
        // Counts encoded id bytes plus the type byte, so a 10-byte id gives 11 bytes.
        return 1 + id_.getBytes().length;
    }

    /*
     * returns the value of the recipient field for communication with the server
     */
    public byte[] asRawBytes() {
        byte[] recipient = new byte[getTotalLength()];

        recipient[0] = type_.getValue();
        // The id fills the bytes from offset 1, right after the type byte.
        System.arraycopy(id_.getBytes(), 0, recipient, 1, recipient.length - 1);

        return recipient;
    }
}
