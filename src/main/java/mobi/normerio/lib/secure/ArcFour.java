/*
 * Holds RC4 state: the constructor's key schedule permutes s from the key, and each next()
 * advances i and j and yields one key-stream value from 0 to 255, so one instance serves one
 * direction of one stream.
 */
package mobi.normerio.lib.secure;

/**
 * The ARCFOUR (RC4) key stream; applying it twice with the same key gives the input back.
 */
class ArcFour {
    private final int[] s = new int[256];
    private int i = 0;
    private int j = 0;

    ArcFour(byte[] key) {
        for (int k = 0; k < 256; k++) {
            s[k] = k;
        }
        for (int k = 0, m = 0; k < 256; k++) {
            // The key repeats cyclically; an empty key throws ArithmeticException from k % 0.
            m = (m + s[k] + (key[k % key.length] & 0xFF)) & 0xFF;
            int t = s[k];
            s[k] = s[m];
            s[m] = t;
        }
    }

    int next() {
        i = (i + 1) & 0xFF;
        j = (j + s[i]) & 0xFF;
        int t = s[i];
        s[i] = s[j];
        s[j] = t;
        return s[(s[i] + s[j]) & 0xFF];
    }

    void apply(byte[] b, int off, int len) {
        for (int k = off; k < off + len; k++) {
            b[k] ^= next();
        }
    }
}
