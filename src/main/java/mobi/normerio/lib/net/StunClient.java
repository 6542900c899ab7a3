/*
 * getMappedAddress builds one 20-byte Binding request, sends it on the caller's socket and waits
 * for a matching success answer, retrying a fixed number of times. parseAddress then walks the
 * answer's attributes for the first mapped address. The socket is borrowed: it is never closed
 * here.
 */
package mobi.normerio.lib.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Asks a STUN server (RFC 5389 Binding request) for the public address and port that a UDP
 * socket is seen from.
 */
public class StunClient {
    private static final int BINDING_REQUEST = 0x0001;
    private static final int BINDING_SUCCESS = 0x0101;
    private static final int MAGIC_COOKIE = 0x2112A442;
    private static final int ATTR_MAPPED_ADDRESS = 0x0001;
    private static final int ATTR_XOR_MAPPED_ADDRESS = 0x0020;
    private static final int TRIES = 3;
    private static final int TIMEOUT_MS = 1000;

    private final InetSocketAddress server;
    private final DatagramSocket socket;

    public StunClient(InetSocketAddress server, DatagramSocket socket) {
        this.server = server;
        this.socket = socket;
    }

    /**
     * Sends up to 3 requests, a second apart; throws IOException when none is answered or the
     * answer carries no address. The socket's own timeout is put back afterwards.
     */
    public InetSocketAddress getMappedAddress() throws IOException {
        byte[] transactionId = new byte[12];
        // One random transaction id serves all retries, so a late answer to an earlier send still
        // matches.
        new SecureRandom().nextBytes(transactionId);
        ByteBuffer request = ByteBuffer.allocate(20);
        // The header is the type, a zero attribute length, the magic cookie and then the 12-byte
        // id, all big-endian as ByteBuffer writes by default.
        request.putShort((short) BINDING_REQUEST).putShort((short) 0).putInt(MAGIC_COOKIE).put(transactionId);
        byte[] buf = new byte[1024];
        int oldTimeout = socket.getSoTimeout();
        // Each try waits at most one second, so the call spends at most about three seconds
        // waiting.
        socket.setSoTimeout(TIMEOUT_MS);
        try {
            for (int i = 0; i < TRIES; i++) {
                socket.send(new DatagramPacket(request.array(), 20, server));
                DatagramPacket response = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(response);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                ByteBuffer bb = ByteBuffer.wrap(buf, 0, response.getLength());
                // An answer counts only if it has a full header, the success type and this
                // request's id; anything else uses up a try and the request is sent again.
                if (response.getLength() >= 20 && bb.getShort(0) == BINDING_SUCCESS
                        && Arrays.equals(Arrays.copyOfRange(buf, 8, 20), transactionId)) {
                    return parseAddress(bb);
                }
            }
        } finally {
            socket.setSoTimeout(oldTimeout);
        }
        throw new IOException("No answer from STUN server " + server);
    }

    private static InetSocketAddress parseAddress(ByteBuffer bb) throws IOException {
        // Attributes end at 20 plus the message length from header bytes 2 and 3, and the walk
        // also stops at the received length.
        int end = 20 + (bb.getShort(2) & 0xFFFF);
        int pos = 20;
        while (pos + 4 <= end && pos + 4 <= bb.limit()) {
            int type = bb.getShort(pos) & 0xFFFF;
            int length = bb.getShort(pos + 2) & 0xFFFF;
            int value = pos + 4;
            if ((type == ATTR_XOR_MAPPED_ADDRESS || type == ATTR_MAPPED_ADDRESS) && length >= 8) {
                boolean xor = type == ATTR_XOR_MAPPED_ADDRESS;
                // Family 2 is IPv6 with a 16-byte address; anything else is read as 4 bytes.
                int family = bb.get(value + 1);
                int port = bb.getShort(value + 2) & 0xFFFF;
                byte[] addr = new byte[family == 2 ? 16 : 4];
                for (int i = 0; i < addr.length; i++) {
                    addr[i] = bb.get(value + 4 + i);
                    if (xor) {
                        // Header bytes from 4 on are the cookie then the transaction id, the mask
                        // XOR-MAPPED-ADDRESS uses: 4 cookie bytes for IPv4, all 16 for IPv6.
                        addr[i] ^= bb.get(4 + i);
                    }
                }
                if (xor) {
                    // The port is masked with the cookie's top 16 bits.
                    port ^= MAGIC_COOKIE >>> 16;
                }
                return new InetSocketAddress(InetAddress.getByAddress(addr), port);
            }
            // Values are padded to a multiple of 4, e.g. a length of 5 advances by 4 plus 8.
            pos = value + ((length + 3) & ~3);
        }
        throw new IOException("STUN answer carries no mapped address");
    }
}
