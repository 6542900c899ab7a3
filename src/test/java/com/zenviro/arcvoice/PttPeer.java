/*
 * Acts as a second client that talks to the shared test server directly over sockets. The
 * constructor opens a TCP control connection, starts a reader thread that fills inbox, opens a
 * loopback UDP socket and registers. Tests then call join() or call() to enter a session, text()
 * or ack() to exchange chat messages, and listen() to count relayed voice frames. await() pulls
 * control messages by predicate and sets the rest aside. A session is kept alive by a background
 * heartbeat thread until hangup(), another join()/call(), or close() clears the shared session
 * field.
 */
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
 * session control through the data plane's codebook over UDP. The start plays a second user with
 * its public methods (calls/voice-example.txt).
 */
public class PttPeer implements AutoCloseable {

    /**
     * Upper bound that await() waits for one matching control message.
     */
    static final long WAIT_MS = 10000;
    /**
     * Created on the first server() call and reused by every test after it.
     */
    private static PttServer shared;

    /**
     * The one server of this JVM's tests. The client keeps the storage URLs a server gave it
     * (UrlManager is one per process), so they have to stay good from test to test; the server
     * stops with the JVM.
     */
    public static synchronized PttServer server() throws IOException {
        // synchronized so that concurrent first calls still start only one server; the hook stops
        // it when the JVM exits.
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
    private final String appId;
    /** The session this user stays in (heartbeats every half second), 0 for none. */
    private volatile int session;

    /** A user of the app registered with the JVM's server. */
    public PttPeer(String appId, String userId) throws Exception {
        this(server(), appId, userId);
    }

    PttPeer(PttServer server, String appId, String userId) throws Exception {
        this.appId = appId;
        // This user's identity: its phone number is appId/userId, and destinations are built from
        // it by swapping in another user id.
        number = TiklMessages.GlobalizedNumber.newBuilder().setCountryCode("xy").setPhoneNumber(appId + "/" + userId).build();
        // A TCP connection to the server's control port on loopback.
        transport = new ProtoBufTransport(new Socket(InetAddress.getLoopbackAddress(), server.getControlPort()), new AndroidLogger("PttPeer"), 0);
        transport.init(new ControlPlaneDataDecorator(Codebook8576.INSTANCE));
        // The reader must run before RegisterReqM is sent, or await() would never see the
        // response. It stops when getSocket() returns null or a receive throws, and as a daemon it
        // never holds the JVM open.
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
        // Port 0 takes any free loopback port; the 100 ms receive timeout keeps listen() from
        // blocking past a heartbeat.
        udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        udp.setSoTimeout(100);
        // The server's UDP media port; every session control packet goes here.
        media = new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getMediaPort());
        send(TiklMessage.newBuilder().setRegisterReqM(TiklMessages.RegisterReqM.newBuilder().setMyNumber(number).setAuthToken("key")));
        // The constructor fails unless the first RegisterRespS says ok.
        assertTrue(await(TiklMessage::hasRegisterRespS).getRegisterRespS().getOk());
    }

    void send(TiklMessage.Builder message) throws IOException {
        // Every message is stamped with the current time, version 0 and empty padding before it is
        // written; these setters change the caller's builder.
        transport.writeProtoBufMsg(message.setTimeStamp(System.currentTimeMillis()).setVersion(0).setRandomPadding("").build());
    }

    /** The first message received (and not yet taken) that matches; fails after WAIT_MS. */
    TiklMessage await(Predicate<TiklMessage> wanted) throws InterruptedException {
        // The deadline starts before the set-aside messages are searched, so their scan counts
        // against WAIT_MS.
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
                // Messages for other predicates are kept in arrival order for later await() calls.
                unclaimed.add(in);
            }
        }
        throw new AssertionError("peer got no such message");
    }

    /** Joins the channel's call and stays in it until hangup(); returns the session id. */
    public int join(String channel) throws Exception {
        send(TiklMessage.newBuilder().setChatroomSessionReqM(
                TiklMessages.ChatroomSessionReqM.newBuilder().setSource(number).setChatroomId(channel)));
        // The session id comes from the first SessionRespS; stay() then replaces any session this
        // peer was already in.
        return stay(await(TiklMessage::hasSessionRespS).getSessionRespS().getSessionId());
    }

    /** Calls a user of the app and stays in the call until hangup(); returns the session id. */
    public int call(String userId) throws Exception {
        // The destination is this peer's number with the phone part set to appId/userId, the same
        // form the constructor uses.
        send(TiklMessage.newBuilder().setSessionReqM(TiklMessages.SessionReqM.newBuilder().setSource(number)
                .addGlobalizedDestinations(number.toBuilder().setPhoneNumber(appId + "/" + userId))));
        return stay(await(TiklMessage::hasSessionRespS).getSessionRespS().getSessionId());
    }

    /** Leaves the call it is in (for another one), then heartbeats in this one. */
    private int stay(int sessionId) throws IOException {
        // Hanging up first ends the old heartbeat thread, which loops only while session equals
        // its own id.
        hangup();
        // Set before the thread starts, so its first check already sees this id; volatile so that
        // a change made by hangup() or close() reaches the thread.
        session = sessionId;
        Thread beats = new Thread(() -> {
            try {
                // Stops within about 500 ms of session changing, e.g. after hangup() sets it to 0
                // or a new stay() sets another id.
                while (session == sessionId) {
                    heartbeat(sessionId);
                    Thread.sleep(500);
                }
            } catch (IOException | InterruptedException e) {
                // closed
            }
        }, "PttPeer heartbeat");
        beats.setDaemon(true);
        beats.start();
        return sessionId;
    }

    /** Hangs up the call that join or call made. */
    public void hangup() throws IOException {
        // Does nothing when no session is held, so stay() can call it every time.
        if (session != 0) {
            hangup(session);
            session = 0;
        }
    }

    /** Sends a text message to a user of the app; returns once both the server and that user acknowledged it. */
    public String text(String userId, int msgId, String text) throws Exception {
        send(TiklMessage.newBuilder().setChatMessage(TiklMessages.ChatMessage.newBuilder().setMsgId(msgId).setFrom(number)
                .addTo(number.toBuilder().setPhoneNumber(appId + "/" + userId)).setMessage(text).setMediaType(0)));
        // Waits for the server's ack before the recipient's. The result reads e.g. "acked by the
        // server (7) and by app/user", the second part being the acknowledging user's phone
        // number.
        return "acked by the server (" + await(TiklMessage::hasChatMessageServerAck).getChatMessageServerAck().getMsgId()
                + ") and by " + await(TiklMessage::hasChatMessageAck).getChatMessageAck().getFrom().getPhoneNumber();
    }

    /** Acknowledges the next text message it gets to its sender; returns the message. */
    public String ack() throws Exception {
        // Takes the first chat message, set-aside ones included, and answers with the same id to
        // its sender; returns e.g. "7 from app/user: hi".
        TiklMessages.ChatMessage chat = await(TiklMessage::hasChatMessage).getChatMessage();
        send(TiklMessage.newBuilder().setChatMessageAck(TiklMessages.ChatMessageAck.newBuilder()
                .setMsgId(chat.getMsgId()).setFrom(number).setTo(chat.getFrom())));
        return chat.getMsgId() + " from " + chat.getFrom().getPhoneNumber() + ": " + chat.getMessage();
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
        // The data plane decorator builds the datagram for this session id; only the destination
        // address is added here.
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
        // Starting at 0 makes the first pass send a heartbeat at once; later ones follow every 500
        // ms, so ms = 2000 sends about four.
        long nextBeat = 0;
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            if (System.currentTimeMillis() >= nextBeat) {
                heartbeat(sessionId);
                nextBeat = System.currentTimeMillis() + 500;
            }
            try {
                // Resets the length each turn because receive() shrinks it to the last datagram's
                // size, which would cut off a larger one.
                packet.setLength(buffer.length);
                udp.receive(packet);
            } catch (SocketTimeoutException e) {
                // A receive timeout only loops back to check the clock and the heartbeat time.
                continue;
            }
            // Traffic for other sessions is ignored.
            if (MediaFrame.getSessionId(buffer) != sessionId) {
                continue;
            }
            // Opus and iLBC frames both count as voice; a session control packet is decoded only
            // when heard is given.
            if (MediaFrame.isOpusPacket(buffer) || MediaFrame.isIlbcPacket(buffer)) {
                frames++;
            } else if (MediaFrame.isSessionControl(buffer) && heard != null) {
                // The payload follows the header, and each byte is undecorated on its own before
                // parsing. heard[0] keeps only the latest server heartbeat, overwriting older
                // ones.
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
        // Clearing session stops the heartbeat thread at its next check; no hangup is sent here.
        session = 0;
        transport.shutDown();
        udp.close();
    }

    /**
     * Its message fits only the registration check in the constructor, its one caller.
     */
    private static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("peer not registered");
        }
    }
}
