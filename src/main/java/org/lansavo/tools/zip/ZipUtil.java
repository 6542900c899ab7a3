package org.lansavo.tools.zip;

/**
 * Utility methods for ZIP handling.
 *
 */
public abstract class ZipUtil {
    /**
     * copy input
     *
     * @param from  the array to copy from
     * @return a copy of input or null, if input is null
     */
    static byte[] copy(byte[] from) {
        // Null input gives null, not an empty array; otherwise a same-length new array.
        byte[] to = null;
        if (from != null) {
            to = new byte[from.length];
            System.arraycopy(from, 0, to, 0, to.length);
        }
        return to;
    }
}
