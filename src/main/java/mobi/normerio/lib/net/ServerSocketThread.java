/*
 * Adapts a PacketReceiver to Runnable so its blocking loop can run on a thread of its own.
 */
package mobi.normerio.lib.net;

import android.util.Log;

import java.io.IOException;

/**
 * The task that holds the connection to the server: it runs the receiver's loop, which connects,
 * reads and dispatches messages until the receiver is told to stop.
 */
public class ServerSocketThread implements Runnable {
    private static final String TAG = "ServerSocketThread";
    private final PacketReceiver receiver;

    public ServerSocketThread(PacketReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        try {
            receiver.receiveAndHandle();
        } catch (IOException e) {
            // Only IOException is caught, and it ends run after logging, with no reconnect here;
            // other exceptions propagate to the thread.
            Log.e(TAG, "Server connection loop ended", e);
        }
    }
}
