/*
 * Two static helpers with no shared state: the control socket comes back already connected, the
 * UDP socket only bound.
 */
package mobi.normerio.lib.net;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Makes the sockets that reach the push-to-talk servers: a TCP connection for the control plane
 * and a UDP socket for media.
 */
public class SocketFactory {
    private static final int CONNECT_TIMEOUT_MS = 15000;

    /**
     * A TCP socket connected to the control server; throws IOException when it can't connect in
     * 15 seconds.
     */
    public static Socket newControlSocket(String host, int port) throws IOException {
        Socket socket = new Socket();
        try {
            // The timeout bounds only the connect; no read timeout is set here.
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            // Closing the unconnected socket before rethrowing keeps a failed attempt from holding
            // a file descriptor.
            socket.close();
            throw e;
        }
        return socket;
    }

    /**
     * A UDP socket on a free local port. It stays unconnected, since the session sends both to the
     * media server at host:port and to the peer, addressing each packet itself.
     */
    public static DatagramSocket newUdpSocket(String host, int port) throws SocketException {
        // Binds to the wildcard address on a port the system chooses.
        return new DatagramSocket();
    }
}
