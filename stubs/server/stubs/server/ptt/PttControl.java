package stubs.server.ptt;

import com.zenviro.arcvoice.client.AndroidLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.normerio.lib.net.transport.Codebook8576;
import mobi.normerio.lib.net.transport.ControlPlaneDataDecorator;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.raltetec.wire.control.TiklMessages;
import mobi.raltetec.wire.control.TiklMessages.ChatControl;
import mobi.raltetec.wire.control.TiklMessages.ChatKeyPair;
import mobi.raltetec.wire.control.TiklMessages.GlobalizedNumber;
import mobi.raltetec.wire.control.TiklMessages.TiklMessage;

/**
 * Part of the push-to-talk stand-in (see PttServer): the TCP control server. Each connection
 * carries length-delimited TiklMessages through the control plane's codebook (Codebook8576, as
 * the client's ControlRxTx uses), read and written by the client's own ProtoBufTransport. Users
 * are known by their number without the ":sub id"; all state is in memory and guarded by the
 * PttServer object.
 */
class PttControl {

    private final PttServer server;
    private final ServerSocket listener;
    private final Set<Conn> conns = new LinkedHashSet<Conn>();
    private final Map<String, Conn> online = new HashMap<String, Conn>();
    private final Map<String, GlobalizedNumber> numbers = new HashMap<String, GlobalizedNumber>();
    /** Chats for users who were not connected, handed over when they register. */
    private final Map<String, List<TiklMessage>> waiting = new HashMap<String, List<TiklMessage>>();
    /** Each user's mute and block settings, by "u:" or "c:" and the chat key. */
    private final Map<String, Map<String, ChatControl>> controls = new HashMap<String, Map<String, ChatControl>>();
    /** Everyone who has talked or written in a chatroom. */
    private final Map<String, Set<String>> chatrooms = new HashMap<String, Set<String>>();
    private int keepAliveSeq;

    PttControl(PttServer server, int port) throws IOException {
        this.server = server;
        listener = new ServerSocket(port, 50, InetAddress.getByName(PttServer.HOST));
        Thread acceptor = new Thread(this::accept, "PttServer control");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getPort() {
        return listener.getLocalPort();
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
        }
        List<Conn> open;
        synchronized (server) {
            open = new ArrayList<Conn>(conns);
        }
        for (Conn conn : open) {
            conn.transport.shutDown();
        }
    }

    private void accept() {
        while (!listener.isClosed()) {
            try {
                Conn conn = new Conn(listener.accept());
                synchronized (server) {
                    conns.add(conn);
                }
                Thread reader = new Thread(conn, "PttServer connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // closed, or a connection that failed to set up
            }
        }
    }

    static String key(GlobalizedNumber number) {
        String phone = number.getPhoneNumber();
        int sub = phone.indexOf(':');
        return sub < 0 ? phone : phone.substring(0, sub);
    }

    static TiklMessage.Builder envelope() {
        return TiklMessage.newBuilder().setTimeStamp(System.currentTimeMillis()).setVersion(0).setRandomPadding("");
    }

    GlobalizedNumber number(String user) {
        GlobalizedNumber known = numbers.get(user);
        return known != null ? known : GlobalizedNumber.newBuilder().setCountryCode("xy").setPhoneNumber(user).build();
    }

    /** Sends to a connected user; returns false when the user isn't connected. */
    boolean send(String user, TiklMessage message) {
        Conn conn = online.get(user);
        if (conn != null) {
            conn.send(message);
        }
        return conn != null;
    }

    private void deliverChat(String user, TiklMessage message) {
        if (!send(user, message)) {
            waiting.computeIfAbsent(user, u -> new ArrayList<TiklMessage>()).add(message);
        }
    }

    private void handle(Conn conn, TiklMessage in) {
        if (in.hasKeepAliveReqM()) {
            conn.send(envelope().setKeepAliveRespS(TiklMessages.KeepAliveRespS.newBuilder().setAlive(true).setSeq(++keepAliveSeq)).build());
        } else if (in.hasRegisterReqM()) {
            register(conn, in.getRegisterReqM());
        } else if (conn.user == null) {
            System.out.println("ptt> dropped a message before registration");
        } else if (in.hasUnregisterReqM()) {
            online.remove(conn.user, conn);
            conn.send(envelope().setUnregisterRespS(TiklMessages.UnregisterRespS.newBuilder().setSuccess(true)).build());
            System.out.println("ptt> unregistered " + conn.user);
            conn.user = null;
        } else if (in.hasChatMessage()) {
            TiklMessages.ChatMessage chat = in.getChatMessage();
            conn.send(envelope().setChatMessageServerAck(TiklMessages.ChatMessageServerAck.newBuilder().setMsgId(chat.getMsgId())).build());
            String senderKey = conn.number.getCountryCode() + "#" + conn.user;
            for (GlobalizedNumber to : chat.getToList()) {
                if (!blocked(key(to), "u:" + senderKey)) {
                    deliverChat(key(to), in);
                }
            }
        } else if (in.hasChatroomChatMessage()) {
            TiklMessages.ChatroomChatMessage chat = in.getChatroomChatMessage();
            conn.send(envelope().setChatMessageServerAck(TiklMessages.ChatMessageServerAck.newBuilder().setMsgId(chat.getMsgId())).build());
            for (String member : members(chat.getChatroomId(), conn.user)) {
                if (!member.equals(conn.user) && !blocked(member, "c:" + chat.getChatroomId())) {
                    deliverChat(member, in);
                }
            }
        } else if (in.hasChatMessageAck()) {
            send(key(in.getChatMessageAck().getTo()), in);
        } else if (in.hasStorageReqM()) {
            TiklMessages.StorageRespS.Builder storage = TiklMessages.StorageRespS.newBuilder().setUseS3Rrs(false);
            for (int i = 0; i < Math.min(in.getStorageReqM().getUrlCount(), 20); i++) {
                String url = server.newStorageUrl();
                storage.addUrlPairs(TiklMessages.UrlPair.newBuilder().setGetUrl(url).setPutUrl(url).setBrowserGetUrl(url));
            }
            conn.send(envelope().setStorageRespS(storage).build());
        } else if (in.hasChatControlReqM()) {
            chatControl(conn, in.getChatControlReqM());
        } else if (in.hasChatControlStatusReqM()) {
            TiklMessages.ChatControlStatusRespS.Builder status = TiklMessages.ChatControlStatusRespS.newBuilder()
                    .setMsgId(in.getChatControlStatusReqM().getMsgId());
            for (ChatKeyPair pair : in.getChatControlStatusReqM().getChatKeyPairsList()) {
                status.addChatControls(control(conn.user, pair));
            }
            conn.send(envelope().setChatControlStatusRespS(status).build());
        } else if (in.hasSessionReqM()) {
            userSession(conn, in.getSessionReqM());
        } else if (in.hasChatroomSessionReqM()) {
            chatroomSession(conn, in.getChatroomSessionReqM());
        } else if (in.hasChatroomSessionStateReqM()) {
            String chatroom = in.getChatroomSessionStateReqM().getChatroomId();
            PttMedia.Session session = server.media.chatroomSession(chatroom);
            conn.send(envelope().setChatroomSessionStateRespS(TiklMessages.ChatroomSessionStateRespS.newBuilder()
                    .setChatroomId(chatroom).setInCall(session != null && !session.active.isEmpty())).build());
        } else if (in.hasJoinSessionAckM()) {
            System.out.println("ptt> " + conn.user + " was told of session " + in.getJoinSessionAckM().getSessionId());
        }
    }

    private void register(Conn conn, TiklMessages.RegisterReqM register) {
        boolean ok = register.hasMyNumber() && !key(register.getMyNumber()).isEmpty();
        if (ok) {
            conn.user = key(register.getMyNumber());
            conn.number = register.getMyNumber().toBuilder().setPhoneNumber(conn.user).build();
            numbers.put(conn.user, conn.number);
            Conn before = online.put(conn.user, conn);
            if (before != null && before != conn) {
                before.user = null;
            }
            System.out.println("ptt> registered " + conn.user);
        }
        conn.send(envelope().setRegisterRespS(TiklMessages.RegisterRespS.newBuilder().setOk(ok).setServerVersion(1)).build());
        List<TiklMessage> held = ok ? waiting.remove(conn.user) : null;
        if (held != null) {
            for (TiklMessage chat : held) {
                conn.send(chat);
            }
        }
    }

    private Set<String> members(String chatroom, String user) {
        Set<String> members = chatrooms.computeIfAbsent(chatroom, c -> new LinkedHashSet<String>());
        members.add(user);
        return members;
    }

    private static String controlKey(ChatKeyPair pair) {
        return (pair.getIsChatroom() ? "c:" : "u:") + pair.getChatKey();
    }

    private ChatControl control(String user, ChatKeyPair pair) {
        ChatControl stored = controls.getOrDefault(user, Map.of()).get(controlKey(pair));
        return stored != null ? stored : ChatControl.newBuilder().setChatKeyPair(pair).setDeviceMuted(false)
                .setDeviceBlocked(false).setGenericMuted(false).setGenericBlocked(false).build();
    }

    private boolean blocked(String user, String controlKey) {
        ChatControl control = controls.getOrDefault(user, Map.of()).get(controlKey);
        return control != null && (control.getDeviceBlocked() || control.getGenericBlocked());
    }

    private void chatControl(Conn conn, TiklMessages.ChatControlReqM request) {
        ChatControl asked = request.getChatControl();
        ChatControl.Builder state = control(conn.user, asked.getChatKeyPair()).toBuilder();
        if (asked.hasDeviceMuted()) {
            state.setDeviceMuted(asked.getDeviceMuted());
        }
        if (asked.hasDeviceBlocked()) {
            state.setDeviceBlocked(asked.getDeviceBlocked());
        }
        if (asked.hasGenericMuted()) {
            state.setGenericMuted(asked.getGenericMuted());
        }
        if (asked.hasGenericBlocked()) {
            state.setGenericBlocked(asked.getGenericBlocked());
        }
        boolean valid = !asked.getChatKeyPair().getChatKey().isEmpty();
        if (valid) {
            controls.computeIfAbsent(conn.user, u -> new HashMap<String, ChatControl>())
                    .put(controlKey(asked.getChatKeyPair()), state.build());
        }
        conn.send(envelope().setChatControlAckS(TiklMessages.ChatControlAckS.newBuilder().setMsgId(request.getMsgId())
                .setChatControl(state).setSuccess(valid ? 0 : 1)).build());
    }

    private TiklMessages.SessionRespS.Builder sessionResp(PttMedia.Session session) {
        return TiklMessages.SessionRespS.newBuilder().setProceed(true).setSessionId(session.id)
                .setUdpServer(PttServer.HOST).setDestPort(server.media.getPort());
    }

    /** A 1:1 (or ad hoc group) call: every connected callee is told to join. */
    private void userSession(Conn conn, TiklMessages.SessionReqM request) {
        PttMedia.Session session = server.media.newSession(null);
        session.invite(conn.user);
        List<GlobalizedNumber> callees = new ArrayList<GlobalizedNumber>(request.getGlobalizedDestinationsList());
        for (String destination : request.getDestinationsList()) {
            callees.add(number(destination));
        }
        TiklMessages.SessionRespS.Builder resp = sessionResp(session);
        TiklMessages.JoinSessionS.Builder join = TiklMessages.JoinSessionS.newBuilder().setSessionId(session.id)
                .setRequester(conn.number).addAllGroupList(callees).setConnectProtocol("udp")
                .setServerHost(PttServer.HOST).setServerPort(server.media.getPort());
        boolean reached = false;
        for (GlobalizedNumber callee : callees) {
            String user = key(callee);
            if (!user.equals(conn.user) && send(user, envelope().setJoinSessionS(join).build())) {
                session.invite(user);
                reached = true;
            } else {
                resp.addUnknownPeers(callee.getPhoneNumber());
            }
        }
        if (!reached) {
            server.media.remove(session);
        }
        conn.send(envelope().setSessionRespS(resp.setProceed(reached)).build());
    }

    /** A chatroom's call: one session per chatroom; a new one is announced to its members. */
    private void chatroomSession(Conn conn, TiklMessages.ChatroomSessionReqM request) {
        String chatroom = request.getChatroomId();
        Set<String> members = members(chatroom, conn.user);
        PttMedia.Session session = server.media.chatroomSession(chatroom);
        if (session == null) {
            session = server.media.newSession(chatroom);
            TiklMessages.ChatroomJoinSessionS.Builder join = TiklMessages.ChatroomJoinSessionS.newBuilder()
                    .setSessionId(session.id).setRequester(conn.number).setChatroomId(chatroom).setConnectProtocol("udp")
                    .setServerHost(PttServer.HOST).setServerPort(server.media.getPort());
            if (request.hasDeliveryControl()) {
                join.setDeliveryControl(request.getDeliveryControl());
            }
            for (String member : members) {
                if (!member.equals(conn.user) && send(member, envelope().setChatroomJoinSessionS(join).build())) {
                    session.invite(member);
                }
            }
        }
        session.invite(conn.user);
        conn.send(envelope().setSessionRespS(sessionResp(session)).build());
    }

    private class Conn implements Runnable {
        final ProtoBufTransport transport;
        String user;
        GlobalizedNumber number;

        Conn(Socket socket) throws IOException {
            transport = new ProtoBufTransport(socket, new AndroidLogger("PttServer"), 0);
            transport.init(new ControlPlaneDataDecorator(Codebook8576.INSTANCE));
        }

        synchronized void send(TiklMessage message) {
            try {
                transport.writeProtoBufMsg(message);
            } catch (IOException e) {
                transport.shutDown();
            }
        }

        @Override
        public void run() {
            try {
                while (transport.getSocket() != null) {
                    TiklMessage in = transport.receiveProtoBufMesg();
                    if (in != null) {
                        synchronized (server) {
                            handle(this, in);
                        }
                    }
                }
            } catch (Exception e) {
                // the client went away or the server stopped
            } finally {
                transport.shutDown();
                synchronized (server) {
                    conns.remove(this);
                    if (user != null) {
                        online.remove(user, this);
                    }
                }
            }
        }
    }
}
