/*
 * Prepares a UDP socket for peer-to-peer use: it opens the socket, asks a STUN server for the
 * socket's public mapped address and keeps that address for getExternalAddress. getExternalAddress
 * holds whatever the latest successful lookup returned and is null before any lookup. A static
 * helper picks a host from the listed STUN servers.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import mobi.normerio.lib.net.StunClient;
import mobi.normerio.lib.phone.PlatformUtils;

public class P2PUtil {
    private static final String TAG = "SessionTask";
    private static String[] StunServers = {
            "stun.l.google.com",
            "stun1.l.google.com",
            "stun2.l.google.com",
            "stun3.l.google.com",
            "stun4.l.google.com"
    };

    private final String stunServer = "stun.l.google.com";
    private final int stunPort = 19302;
    private InetSocketAddress myAddress;

    public P2PUtil() {

    }

    /**
     * Always queries the fixed stunServer and stunPort rather than getRandomStunServer. On
     * IOException it prints the trace and returns null, leaving myAddress as it was; on success
     * the caller receives the very socket the mapping was learned on.
     */
    public DatagramSocket getStunUdpSocket(){
        DatagramSocket udpSocket = null;
        try {
            udpSocket = new DatagramSocket();
            InetSocketAddress myStunServer = new InetSocketAddress(stunServer, stunPort);
            StunClient myClient = new StunClient(myStunServer, udpSocket);
            myAddress = myClient.getMappedAddress();
            Log.v(TAG,"My MappedAddress = " + myAddress);
            Log.v(TAG,"My DatagramInfo:Remote:" + udpSocket.getPort() + "Local:" + udpSocket.getLocalPort());
        } catch (IOException e) {
            e.printStackTrace();
            udpSocket = null;
        }

       return udpSocket;
    }

    public InetSocketAddress getExternalAddress() {
       return myAddress;
    }

    public static String getRandomStunServer() {
        int i = PlatformUtils.getRandomNumber(0, 4);
        return StunServers[i];
    }
}
