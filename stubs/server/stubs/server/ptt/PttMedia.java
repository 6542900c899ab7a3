package stubs.server.ptt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.normerio.lib.net.transport.DecoratedInputStream;
import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.raltetec.wire.control.TiklMessages;
import mobi.raltetec.wire.control.TiklMessages.GlobalizedNumber;

/**
 * Part of the push-to-talk stand-in (see PttServer): the UDP media relay. Packets are the
 * client's media frames (10-byte header: session id, type, sequence, length). A session control
 * frame carries a SessionControlM through the data plane's codebook: a heartbeat joins (or keeps)
 * its sender in the session at the address it came from and is answered with a SessionControlS
 * heartbeat of who is active and who is invited but not there (sent to everyone when that
 * changes); a hangup leaves. Voice and video frames from a member go to every other member.
 * Members silent for 6 s are dropped. A 1:1 session ends, with EndSessionS over the control
 * connection, when fewer than two remain after both were in; a session ends when everyone left.
 */
class PttMedia {

    private static final long MEMBER_TIMEOUT_MS = 6000;
    private static final long UNUSED_SESSION_MS = 60000;

    static class Member {
        final GlobalizedNumber id;
        InetSocketAddress address;
        boolean speaking;
        long lastSeen;

        Member(GlobalizedNumber id) {
            this.id = id;
        }
    }

    class Session {
        final int id;
        /** null for a call between users */
        final String chatroomId;
        final Map<String, GlobalizedNumber> invited = new LinkedHashMap<String, GlobalizedNumber>();
        final Map<String, Member> active = new LinkedHashMap<String, Member>();
        final long created = System.currentTimeMillis();
        int mostActive;

        Session(int id, String chatroomId) {
            this.id = id;
            this.chatroomId = chatroomId;
        }

        void invite(String user) {
            invited.put(user, server.control.number(user));
        }
    }

    private final PttServer server;
    private final DatagramSocket socket;
    private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
    private final Map<String, Session> chatroomSessions = new HashMap<String, Session>();
    private final Random random = new Random();

    PttMedia(PttServer server, int port) throws IOException {
        this.server = server;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(PttServer.HOST), port));
        socket.setSoTimeout(250);
        Thread relay = new Thread(this::relay, "PttServer media");
        relay.setDaemon(true);
        relay.start();
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void close() {
        socket.close();
    }

    Session newSession(String chatroomId) {
        int id;
        do {
            id = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        } while (sessions.containsKey(id));
        Session session = new Session(id, chatroomId);
        sessions.put(id, session);
        if (chatroomId != null) {
            chatroomSessions.put(chatroomId, session);
        }
        return session;
    }

    Session chatroomSession(String chatroomId) {
        return chatroomSessions.get(chatroomId);
    }

    void remove(Session session) {
        sessions.remove(session.id);
        if (session.chatroomId != null) {
            chatroomSessions.remove(session.chatroomId, session);
        }
    }

    private void relay() {
        byte[] buffer = new byte[MediaFrame.MAX_FRAME_SIZE];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        long nextSweep = System.currentTimeMillis() + 1000;
        while (!socket.isClosed()) {
            try {
                packet.setLength(buffer.length);
                socket.receive(packet);
                synchronized (server) {
                    handle(packet);
                }
            } catch (SocketTimeoutException e) {
                // time to sweep
            } catch (IOException e) {
                if (socket.isClosed()) {
                    break;
                }
            }
            if (System.currentTimeMillis() >= nextSweep) {
                synchronized (server) {
                    sweep();
                }
                nextSweep = System.currentTimeMillis() + 1000;
            }
        }
    }

    private void handle(DatagramPacket packet) throws IOException {
        byte[] data = packet.getData();
        if (packet.getLength() < MediaFrame.HEADER_SIZE) {
            return;
        }
        Session session = sessions.get(MediaFrame.getSessionId(data));
        if (session == null) {
            return;
        }
        InetSocketAddress from = (InetSocketAddress) packet.getSocketAddress();
        if (MediaFrame.isSessionControl(data)) {
            TiklMessages.SessionControlM control = TiklMessages.SessionControlM.parseFrom(new DecoratedInputStream(
                    DataPlaneDataDecorator.INSTANCE, new ByteArrayInputStream(data, MediaFrame.HEADER_SIZE,
                    packet.getLength() - MediaFrame.HEADER_SIZE)));
            if (control.hasHeartbeat()) {
                heartbeat(session, control.getHeartbeat(), from);
            } else if (control.hasHangup()) {
                leave(session, PttControl.key(control.getHangup().getClientId()));
            }
        } else if (MediaFrame.isIlbcPacket(data) || MediaFrame.isOpusPacket(data) || MediaFrame.isVp8Packet(data)
                || MediaFrame.getFrameTypeShort(data) == 0x40) {
            boolean fromMember = false;
            for (Member member : session.active.values()) {
                fromMember |= from.equals(member.address);
            }
            for (Member member : session.active.values()) {
                if (fromMember && !from.equals(member.address)) {
                    socket.send(new DatagramPacket(data, 0, packet.getLength(), member.address));
                }
            }
        }
    }

    private void heartbeat(Session session, TiklMessages.SessionClientHeartbeat heartbeat, InetSocketAddress from)
            throws IOException {
        String user = PttControl.key(heartbeat.getClientId());
        GlobalizedNumber number = session.invited.get(user);
        if (number == null) {
            return;
        }
        Member member = session.active.get(user);
        boolean joined = member == null;
        if (joined) {
            member = new Member(number);
            session.active.put(user, member);
            session.mostActive = Math.max(session.mostActive, session.active.size());
        }
        boolean changed = joined || member.speaking != heartbeat.getSpeaking() || !from.equals(member.address);
        member.address = from;
        member.speaking = heartbeat.getSpeaking();
        member.lastSeen = System.currentTimeMillis();
        if (changed) {
            tellAll(session);
        } else {
            tell(session, member);
        }
    }

    private void leave(Session session, String user) throws IOException {
        if (session.active.remove(user) == null) {
            return;
        }
        boolean callOver = session.chatroomId == null && session.mostActive >= 2 && session.active.size() < 2;
        if (session.active.isEmpty() || callOver) {
            remove(session);
            TiklMessages.TiklMessage end = PttControl.envelope()
                    .setEndSessionS(TiklMessages.EndSessionS.newBuilder().setSessionId(session.id)).build();
            for (String invited : session.invited.keySet()) {
                server.control.send(invited, end);
            }
        } else {
            tellAll(session);
        }
    }

    private void sweep() {
        long now = System.currentTimeMillis();
        for (Session session : new ArrayList<Session>(sessions.values())) {
            for (Map.Entry<String, Member> member : new ArrayList<Map.Entry<String, Member>>(session.active.entrySet())) {
                if (now - member.getValue().lastSeen > MEMBER_TIMEOUT_MS) {
                    try {
                        leave(session, member.getKey());
                    } catch (IOException ignored) {
                    }
                }
            }
            if (session.mostActive == 0 && now - session.created > UNUSED_SESSION_MS) {
                remove(session);
            }
        }
    }

    private void tellAll(Session session) throws IOException {
        for (Member member : session.active.values()) {
            tell(session, member);
        }
    }

    private void tell(Session session, Member to) throws IOException {
        TiklMessages.SessionServerHeartbeat.Builder heartbeat = TiklMessages.SessionServerHeartbeat.newBuilder();
        TiklMessages.GlobalizedNumberList.Builder inactive = TiklMessages.GlobalizedNumberList.newBuilder();
        for (Member member : session.active.values()) {
            heartbeat.addActiveMembers(TiklMessages.SessionMemberState.newBuilder().setMemberId(member.id).setSpeaking(member.speaking));
        }
        for (Map.Entry<String, GlobalizedNumber> invited : session.invited.entrySet()) {
            if (!session.active.containsKey(invited.getKey())) {
                inactive.addGlobalizedNumber(invited.getValue());
            }
        }
        TiklMessages.SessionControlS control = TiklMessages.SessionControlS.newBuilder()
                .setHeartbeat(heartbeat.setInactiveMembers(inactive)).build();
        DatagramPacket packet = DataPlaneDataDecorator.buildSessionControlPacket(session.id, control);
        packet.setSocketAddress(to.address);
        socket.send(packet);
    }
}
