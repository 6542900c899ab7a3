/*
 * Holds the single process-wide UDP socket for voice, along with the media server and current peer
 * destinations, all guarded by the enum's monitor. setServerDest must be called before
 * establishSocket, and each establishSocket replaces any existing socket, so callers fetch the
 * socket again afterwards. send and sendToPeer stamp the target onto the given packet before
 * sending, and do nothing while no socket exists.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import mobi.normerio.lib.net.SocketFactory;

public enum VoiceUdpSocket {
    INSTANCE;

    private static final String TAG = "VoiceUdpSocket";

    private String mediaServerHost_;
    private int mediaServerPort_;
    private InetAddress mediaServerInet_;

    private String peerHost_;
    private int peerPort_;
    private InetAddress peerInetAddr_;

    private DatagramSocket currentVoiceUdpSocket_;

    /**
     * Resolves the host immediately, so an unresolvable server fails here with
     * UnknownHostException.
     */
    public synchronized void setServerDest(String server, int port) throws UnknownHostException {
        this.mediaServerHost_ = server;
        this.mediaServerPort_ = port;
        this.mediaServerInet_ = InetAddress.getByName(mediaServerHost_);
    }

    /**
     * Resolves only when the host or port changes, so repeated link checks from the same peer skip
     * the lookup; a null host is ignored.
     */
    public synchronized void setPeerDest(String server, int port) throws UnknownHostException {
        if (server != null && (!server.equals(this.peerHost_) || port != this.peerPort_)) {
            InetAddress addr = InetAddress.getByName(server);
            this.peerHost_ = server;
            this.peerPort_ = port;
            this.peerInetAddr_ = addr;
        }
    }

    public synchronized DatagramSocket getCurrentVoiceUdpSocket() {
        return currentVoiceUdpSocket_;
    }

    public synchronized void send(DatagramPacket pack) throws IOException {
        if (currentVoiceUdpSocket_ == null) {
            Log.e(TAG, "Null currentVoiceUdpSocket_!!");
            return;
        }
        pack.setAddress(mediaServerInet_);
        pack.setPort(mediaServerPort_);
        currentVoiceUdpSocket_.send(pack);
    }

    public synchronized void sendToPeer(DatagramPacket pack) throws IOException {
        if (currentVoiceUdpSocket_ == null) {
            Log.e(TAG, "Null currentVoiceUdpSocket_!!");
            return;
        }
        // Does nothing until a peer host has been set.
        if (peerHost_!= null) {
            pack.setAddress(peerInetAddr_);
            pack.setPort(peerPort_);
            currentVoiceUdpSocket_.send(pack);
        }
    }

    public synchronized void close() {
        if (currentVoiceUdpSocket_ != null) {
            try {
                currentVoiceUdpSocket_.close();
                currentVoiceUdpSocket_ = null;
            } catch (Exception e) {
                Log.v(TAG, "Exception while closing udp socket " + e.getMessage());
            }
        }
    }

    /**
     * Applies the session's receive timeout, so the player's blocking receive returns at least
     * every 100 ms.
     */
    public synchronized void establishSocket() throws SocketException,
            UnknownHostException {

        Log.v(TAG, "Establishing new UDP Socket To Server....");
        close();
        currentVoiceUdpSocket_ = SocketFactory.newUdpSocket(
                mediaServerHost_, mediaServerPort_);
        currentVoiceUdpSocket_.setReceiveBufferSize(100000);
        currentVoiceUdpSocket_.setSendBufferSize(100000);
        Log.e(TAG, "set UDP socket timeout to " + SessionTask.PLAYER_UDP_SOCK_SO_TIMEOUT
                + " ms");
        currentVoiceUdpSocket_.setSoTimeout(SessionTask.PLAYER_UDP_SOCK_SO_TIMEOUT);
    }

}
