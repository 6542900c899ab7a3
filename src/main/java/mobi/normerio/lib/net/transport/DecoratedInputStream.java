/*
 * Passes every byte read from the wrapped stream through the decorator's undecorate, pairing with
 * DecoratedOutputStream, which applies decorate when sending. Skipping is done by reading, so
 * skipped bytes also pass through the decorator, and mark and reset are reported as unsupported.
 */
package mobi.normerio.lib.net.transport;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Undecorates every byte read from the wire.
 */
public class DecoratedInputStream extends FilterInputStream {
    private final DataDecoratorInterface decorator;

    public DecoratedInputStream(DataDecoratorInterface decorator, InputStream in) {
        super(in);
        this.decorator = decorator;
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // End of stream (-1) is handed back as is and never undecorated.
        return b < 0 ? b : decorator.undecorate(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        for (int i = off; i < off + n; i++) {
            b[i] = decorator.undecorate(b[i]);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        byte[] buf = new byte[(int) Math.min(n, 4096)];
        return Math.max(0, read(buf, 0, buf.length));
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
