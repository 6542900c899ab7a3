package org.lansavo.tools.zip;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An abstraction for encoding of String instances in binary data.
 * <p/>
 * <p/>
 * It is required in context of ZIP archive processing for
 * encoding/decoding of entry names and comments.
 */
interface ZipEncoding {
    /**
     * @param str a name to encode.
     * @return whether the given String instance can be encoded.
     *
     */
    boolean canEncode(String str);

    /**
     * @param name the name to encode
     * @return the encoded name
     *
     * @throws java.io.IOException on error
     */
    ByteBuffer encode(String name) throws IOException;

    /**
     * @param data the byte array to decode
     * @return the decoded String
     *
     * @throws java.io.IOException on error
     */
    String decode(byte[] data) throws IOException;
}
