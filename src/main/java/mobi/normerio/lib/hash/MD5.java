/*
 * Digests with the platform's MessageDigest and renders each of the 16 bytes as two hex digits,
 * high nibble first.
 */
package mobi.normerio.lib.hash;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string's UTF-8 bytes, as 32 lower-case hex digits.
 */
public class MD5 {

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xF removes a negative byte's sign extension, e.g. -1 (0xff) gives
                // "ff", and forDigit yields lower-case letters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so the checked exception is turned into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
