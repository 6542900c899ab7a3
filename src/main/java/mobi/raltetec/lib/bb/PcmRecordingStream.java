/*
 * Buffers bytes from producers as copied chunks and hands them to a consumer as fixed frames of
 * FRAME_SIZE bytes. Each array write appends a chunk under the chunks_ lock and wakes waiters.
 * getPcmFrame takes chunks in order and blocks until a full frame is built. Once close has been
 * called, getPcmFrame returns null. Single-byte writes throw IOException.
 */
package mobi.raltetec.lib.bb;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class PcmRecordingStream extends OutputStream {
    static final int FRAME_SIZE = 150;

    private volatile boolean isOpen_ = true;
    private volatile Vector chunks_ = new Vector();

    public PcmRecordingStream() {
    }

    /**
     * Waking every waiter lets a getPcmFrame blocked in wait see the cleared flag and return null.
     */
    public void close() {
        isOpen_ = false;
        synchronized (chunks_) {
            chunks_.notifyAll();
        }
    }

    public void flush() {
        return;
    }

    public void write(byte[] b) {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) {
        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || off + len > b.length) {
            throw new IndexOutOfBoundsException();
        } else {
            // Copies the slice so later changes to the caller's array cannot alter queued data.
            byte[] chunk = new byte[len];
            System.arraycopy(b, off, chunk, 0, len);
            appendChunk(chunk);
        }
    }

    private void appendChunk(byte[] chunk) {
        synchronized (chunks_) {
            chunks_.addElement(chunk);
            chunks_.notifyAll();
        }
    }

    public void write(int b) throws IOException {
        throw new IOException("Unsupported write API");
    }

    public byte[] getPcmFrame() throws InterruptedException {
        synchronized (chunks_) {
            byte[] pcmFrame = new byte[FRAME_SIZE];
            int filledBytes = 0;
            while (filledBytes < FRAME_SIZE) {
                // Rechecks the condition after each wakeup, so a wakeup with nothing queued goes
                // back to waiting.
                while (isOpen_ && chunks_.isEmpty()) {
                    chunks_.wait();
                }
                // After close, a partly filled frame and any queued chunks are dropped rather than
                // returned.
                if (!isOpen_) {
                    // Stream is closed.
                    pcmFrame = null;
                    break;
                }
                byte[] chunk = (byte[]) chunks_.firstElement();
                int gap = FRAME_SIZE - filledBytes;
                // Example: with 100 bytes filled, gap is 50, and an 80-byte chunk gives
                // remainderLength 30, so 50 bytes finish the frame and 30 go back to the queue
                // front.
                int remainderLength = chunk.length - gap;
                if (remainderLength < 0) {
                    // chunk.length < gap
                    System.arraycopy(chunk, 0, pcmFrame, filledBytes, chunk.length);
                    chunks_.removeElementAt(0);
                    filledBytes += chunk.length;
                } else {
                    // chunk.length >= gap.
                    System.arraycopy(chunk, 0, pcmFrame, filledBytes, gap);
                    chunks_.removeElementAt(0);
                    if (remainderLength > 0) {
                        byte[] remainder = new byte[remainderLength];
                        System.arraycopy(chunk, gap, remainder, 0, remainderLength);
                        // Putting the leftover at index 0 keeps byte order for the next frame.
                        chunks_.insertElementAt(remainder, 0);
                    }
                    break;
                }
            }
            return pcmFrame;
        }
    }
}
