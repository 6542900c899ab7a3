package com.zenviro.arcvoice;

import com.zenviro.arcvoice.client.AndroidLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import mobi.normerio.lib.net.transport.Codebook8576;
import mobi.normerio.lib.net.transport.ControlPlaneDataDecorator;
import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.raltetec.wire.control.TiklMessages;
import mobi.raltetec.wire.control.TiklMessages.TiklMessage;
import stubs.server.ptt.PttServer;

/**
 * The second client of the tests. ArcVoice is one per process (VoiceManager, ControlRxTx,
 * SessionManager and VoiceUdpSocket are singletons), so the other end speaks the protocol itself:
 * the code's ProtoBufTransport with the control plane's codebook over TCP, and media frames with
 * session control through the data plane's codebook over UDP.
 */
public class PttPeer implements AutoCloseable {

    static final long WAIT_MS = 10000;
    private static PttServer shared;

    /**
     * The one server of this JVM's tests. The client keeps the storage URLs a server gave it
     * (UrlManager is one per process), so they have to stay good from test to test; the server
     * stops with the JVM.
     */
    public static synchronized PttServer server() throws IOException {
        if (shared == null) {
            shared = PttServer.start(0, 0, 0);
            Runtime.getRuntime().addShutdownHook(new Thread(shared::stop));
        }
        return shared;
    }

    final TiklMessages.GlobalizedNumber number;
    private final ProtoBufTransport transport;
    private final BlockingQueue<TiklMessage> inbox = new LinkedBlockingQueue<TiklMessage>();
    private final List<TiklMessage> unclaimed = new ArrayList<TiklMessage>();
    final DatagramSocket udp;
    private InetSocketAddress media;

    PttPeer(PttServer server, String appId, String userId) throws Exception {
        number = TiklMessages.GlobalizedNumber.newBuilder().setCountryCode("xy").setPhoneNumber(appId + "/" + userId).build();
        transport = new ProtoBufTransport(new Socket(InetAddress.getLoopbackAddress(), server.getControlPort()), new AndroidLogger("PttPeer"), 0);
        transport.init(new ControlPlaneDataDecorator(Codebook8576.INSTANCE));
        Thread reader = new Thread(() -> {
            try {
                while (transport.getSocket() != null) {
                    TiklMessage in = transport.receiveProtoBufMesg();
                    if (in != null) {
                        inbox.add(in);
                    }
                }
            } catch (Exception closed) {
                // closed
            }
        }, "PttPeer");
        reader.setDaemon(true);
        reader.start();
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        udp.setSoTimeout(100);
        media = new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getMediaPort());
        send(TiklMessage.newBuilder().setRegisterReqM(TiklMessages.RegisterReqM.newBuilder().setMyNumber(number).setAuthToken("key")));
        assertTrue(await(TiklMessage::hasRegisterRespS).getRegisterRespS().getOk());
    }

    void send(TiklMessage.Builder message) throws IOException {
        transport.writeProtoBufMsg(message.setTimeStamp(System.currentTimeMillis()).setVersion(0).setRandomPadding("").build());
    }

    /** The first message received (and not yet taken) that matches; fails after WAIT_MS. */
    TiklMessage await(Predicate<TiklMessage> wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        for (TiklMessage old : unclaimed) {
            if (wanted.test(old)) {
                unclaimed.remove(old);
                return old;
            }
        }
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            TiklMessage in = inbox.poll(left, TimeUnit.MILLISECONDS);
            if (in != null && wanted.test(in)) {
                return in;
            } else if (in != null) {
                unclaimed.add(in);
            }
        }
        throw new AssertionError("peer got no such message");
    }

    void heartbeat(int sessionId) throws IOException {
        sessionControl(sessionId, TiklMessages.SessionControlM.newBuilder().setHeartbeat(
                TiklMessages.SessionClientHeartbeat.newBuilder().setClientId(number).setSpeaking(false)).build());
    }

    void hangup(int sessionId) throws IOException {
        sessionControl(sessionId, TiklMessages.SessionControlM.newBuilder().setHangup(
                TiklMessages.SessionClientHangup.newBuilder().setClientId(number)).build());
    }

    private void sessionControl(int sessionId, TiklMessages.SessionControlM control) throws IOException {
        DatagramPacket packet = DataPlaneDataDecorator.buildSessionControlPacket(sessionId, control);
        packet.setSocketAddress(media);
        udp.send(packet);
    }

    /**
     * Heartbeats every half second for ms milliseconds and counts the voice frames the relay
     * brings; the latest server heartbeat goes to heard[0].
     */
    int listen(int sessionId, long ms, TiklMessages.SessionServerHeartbeat[] heard) throws IOException {
        byte[] buffer = new byte[MediaFrame.MAX_FRAME_SIZE];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        int frames = 0;
        long nextBeat = 0;
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            if (System.currentTimeMillis() >= nextBeat) {
                heartbeat(sessionId);
                nextBeat = System.currentTimeMillis() + 500;
            }
            try {
                packet.setLength(buffer.length);
                udp.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            }
            if (MediaFrame.getSessionId(buffer) != sessionId) {
                continue;
            }
            if (MediaFrame.isOpusPacket(buffer) || MediaFrame.isIlbcPacket(buffer)) {
                frames++;
            } else if (MediaFrame.isSessionControl(buffer) && heard != null) {
                byte[] payload = new byte[packet.getLength() - MediaFrame.HEADER_SIZE];
                for (int i = 0; i < payload.length; i++) {
                    payload[i] = DataPlaneDataDecorator.INSTANCE.undecorate(buffer[MediaFrame.HEADER_SIZE + i]);
                }
                heard[0] = TiklMessages.SessionControlS.parseFrom(payload).getHeartbeat();
            }
        }
        return frames;
    }

    @Override
    public void close() {
        transport.shutDown();
        udp.close();
    }

    private static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("peer not registered");
        }
    }
}
