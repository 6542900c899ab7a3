/*
 * Enciphers by XOR with the ARCFOUR key stream, advancing it once per byte written, for an
 * ArcFourInputStream with the same key to undo.
 */
package mobi.normerio.lib.secure;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Enciphers what it writes with ARCFOUR under the given key.
 */
public class ArcFourOutputStream extends FilterOutputStream {
    private final ArcFour cipher;

    public ArcFourOutputStream(OutputStream out, byte[] key) {
        super(out);
        cipher = new ArcFour(key);
    }

    @Override
    public void write(int b) throws IOException {
        out.write((b ^ cipher.next()) & 0xFF);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // ArcFour.apply works in place, so it runs on a copy to leave the caller's array
        // unchanged.
        byte[] copy = new byte[len];
        System.arraycopy(b, off, copy, 0, len);
        cipher.apply(copy, 0, len);
        out.write(copy, 0, len);
    }
}
