/*
 * Deciphers the wrapped stream by XOR with one ARCFOUR key stream that advances once per byte
 * read, so it must see every ciphertext byte in order, as an ArcFourOutputStream with the same key
 * wrote them.
 */
package mobi.normerio.lib.secure;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Deciphers what it reads with ARCFOUR under the given key.
 */
public class ArcFourInputStream extends FilterInputStream {
    private final ArcFour cipher;

    public ArcFourInputStream(InputStream in, byte[] key) {
        super(in);
        cipher = new ArcFour(key);
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        return b < 0 ? b : (b ^ cipher.next()) & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
            cipher.apply(b, off, n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        byte[] buf = new byte[(int) Math.min(n, 4096)];
        // Skipping reads through the cipher to keep the key stream in step; markSupported is false
        // because a reset could not rewind the stream.
        return Math.max(0, read(buf, 0, buf.length));
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
