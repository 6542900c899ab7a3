/*
 * Builds strings from one shared SecureRandom: a uniform length from 0 to maxLength, then each
 * character drawn uniformly from 62 letters and digits.
 */
package mobi.normerio.lib.util;

import java.security.SecureRandom;

/**
 * Random strings, used to pad control messages so their sizes vary.
 */
public class RandomUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * A string of letters and digits, 0 to maxLength characters long.
     */
    public static String getRandomStringOfRandomLength(int maxLength) {
        // maxLength must be 0 or more: a negative one, or Integer.MAX_VALUE overflowing to a
        // negative bound, makes nextInt throw IllegalArgumentException.
        int length = random.nextInt(maxLength + 1);
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
