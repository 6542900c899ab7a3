/*
 * Maps the Android-style flags onto java.util.Base64: any flags with the NO_WRAP bit choose the
 * basic encoder, all others the MIME one, and decoding always uses the MIME decoder.
 */
package mobi.normerio.lib.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 with the flag values of android.util.Base64, so the same code runs on a plain JVM.
 * DEFAULT wraps lines at 76 characters and ends with a newline; NO_WRAP writes one line.
 */
public class Base64 {
    public static final int DEFAULT = 0;
    public static final int NO_WRAP = 2;

    public static String encodeToString(byte[] input, int flags) {
        if ((flags & NO_WRAP) != 0) {
            return java.util.Base64.getEncoder().encodeToString(input);
        }
        // Empty input gives "\n", since the newline is added whatever the length.
        return java.util.Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(input) + "\n";
    }

    /**
     * Line breaks are skipped whatever the flags; bad input throws IllegalArgumentException.
     */
    public static byte[] decode(String str, int flags) {
        // The flags are not read; the text goes in as US-ASCII bytes, so wrapped and single-line
        // output decode alike.
        return java.util.Base64.getMimeDecoder().decode(str.getBytes(StandardCharsets.US_ASCII));
    }
}
