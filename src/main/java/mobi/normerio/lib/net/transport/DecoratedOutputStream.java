/*
 * Applies the decorator's decorate to every byte before it reaches the wrapped stream, the sending
 * half of what DecoratedInputStream undoes.
 */
package mobi.normerio.lib.net.transport;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decorates every byte written to the wire.
 */
public class DecoratedOutputStream extends FilterOutputStream {
    private final DataDecoratorInterface decorator;

    public DecoratedOutputStream(DataDecoratorInterface decorator, OutputStream out) {
        super(out);
        this.decorator = decorator;
    }

    @Override
    public void write(int b) throws IOException {
        // Only the low eight bits are decorated, as write(int) sends only those.
        out.write(decorator.decorate(b & 0xFF));
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // A new buffer keeps the caller's array unchanged.
        byte[] decorated = new byte[len];
        for (int i = 0; i < len; i++) {
            decorated[i] = decorator.decorate(b[off + i]);
        }
        out.write(decorated, 0, len);
    }
}
