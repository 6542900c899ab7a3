/*
 * Builds UDP packets that carry peer-to-peer control messages. A protobuf P2PControl message is
 * serialized, wrapped in a P2PControlFrame, and the frame's raw bytes become a DatagramPacket
 * without a destination, which the sender must set.
 */
package mobi.normerio.lib.session;

import com.google.protobuf.GeneratedMessage;

import java.net.DatagramPacket;

import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.P2PControlFrame;
import mobi.raltetec.wire.control.TiklMessages;

public class PeerMessages {
    public static final String TAG = "PeerMessages";
    public static final int LINK_CHECK = 1;


    /**
     * The link check carries type LINK_CHECK and value 1 when receiveOk is true, 0 otherwise.
     */
    public static DatagramPacket buildPeerLinkCheckMessage(boolean receiveOk) {
        final TiklMessages.P2PControl.Builder linkStatus = TiklMessages.P2PControl.newBuilder();
        linkStatus.setType(LINK_CHECK);
        if (receiveOk) {
            linkStatus.setP2Pvalue(1);
        } else {
            linkStatus.setP2Pvalue(0);
        }
        final TiklMessages.P2PControl msg = linkStatus.build();
        return buildP2PControlPacket(msg);
    }

    private static DatagramPacket buildP2PControlPacket(GeneratedMessage p2pControl) {
        final byte[] originalByteArray = p2pControl.toByteArray();
        final MediaFrame hbFrame = new P2PControlFrame(1, originalByteArray);
        // Only the first getTotalSize bytes of the frame's raw buffer go into the packet.
        return new DatagramPacket(hbFrame.asRawBytes(), 0, hbFrame.getTotalSize());
    }

}
