/*
 * Checks that MsgConverter's j2pb and pb2j turn every control-plane message into its TiklMessages
 * protobuf envelope and back without loss. allTypes builds one filled instance per message type,
 * with two for SessionReqM and SessionRespS. Each instance is serialized to bytes, parsed,
 * converted back and compared field by field by assertSameFields, which walks both objects by
 * reflection. The second test pins the rules for absent or competing wire fields, and shows that
 * an envelope with no payload raises ParsingError.
 */
package mobi.normerio.lib.net.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.*;
import mobi.raltetec.wire.control.TiklMessages;

@RunWith(RobolectricTestRunner.class)
public class MsgConverterTest {

    /**
     * A and B differ in both country and number, so a swapped or dropped part of either shows up
     * as a mismatch. AB is reused wherever a message takes a list of numbers.
     */
    private static final GlobalizedNumber A = new GlobalizedNumber("us", "15550001");
    private static final GlobalizedNumber B = new GlobalizedNumber("kr", "1020002");
    private static final GlobalizedNumber[] AB = {A, B};

    /** Every message type of the control plane, with a value in each field the wire carries. */
    private static List<TiklMessage> allTypes() {
        List<TiklMessage> m = new ArrayList<TiklMessage>();
        ChatMessage chat = new ChatMessage();
        chat.msgId = 7;
        chat.from = A;
        chat.to = new GlobalizedNumber[] {B};
        chat.message = "hello";
        chat.mediaType = ChatMessage.MediaType.IMAGE;
        chat.url = "http://u";
        chat.previewUrl = "http://p";
        chat.browserUrl = "http://b";
        chat.browserPreviewUrl = "http://bp";
        chat.length = 12;
        chat.previewSize = 300;
        chat.attachmentSize = 4000;
        chat.previewExt = "png";
        chat.attachmentExt = "jpg";
        // Coordinates such as 37.5 and 127.25 are exact in binary, so the exact Double equality in
        // assertSameFields still holds after the trip.
        chat.location = new ChatMessage.Location(37.5, 127.25);
        chat.liveAvatarUrl = "http://a";
        chat.specialFlag = ChatMessage.SPECIAL_FLAG_PAGE;
        chat.ignoringUnknownMediaType = true;
        chat.isWallPost = true;
        chat.senderDisplayName = "Ann";
        chat.attachedMsgId = 6;
        chat.resend = true;
        // Push text and sound are given only with a true second flag. wireRulesOnOptionalFields
        // shows that with that flag false the text comes back null, which would break this round
        // trip.
        chat.deliveryControl = new DeliveryControl(false, true, "ring", "bell.ogg");
        m.add(chat);
        ChatroomChatMessage room = new ChatroomChatMessage();
        room.msgId = 8;
        room.from = B;
        room.chatroomId = "room1";
        room.message = "hi all";
        room.mediaType = ChatMessage.MediaType.VOICE_SPEEX;
        room.url = "http://v";
        room.length = 3;
        room.location = new ChatMessage.Location(-1.5, 2.5);
        room.ignoringUnknownMediaType = true;
        room.deliveryControl = new DeliveryControl(true, true, null, null);
        m.add(room);
        ChatMessageAck ack = new ChatMessageAck();
        ack.msgId = 9;
        ack.from = A;
        ack.to = B;
        m.add(ack);
        m.add(new ChatMessageServerAck(10));
        m.add(new TypingIndicator(A, AB));
        m.add(new ChatroomTypingIndicator(A, "room1"));
        m.add(new StorageReqM("client", 3));
        m.add(new StorageRespS(Arrays.asList(new StorageRespS.UrlPair("g1", "p1", "b1"),
                new StorageRespS.UrlPair("g2", "p2", "b2")), true));
        KeepAliveM ka = new KeepAliveM();
        ka.procId = 1;
        ka.alive = true;
        ka.sessId = 2;
        ka.invitesSent = 3;
        ka.totalSRtimeouts = 4;
        ka.adRequestCount = 5;
        ka.adSucceessCount = 6;
        ka.adFailureCount = 7;
        ka.adDisplayCount = 8;
        ka.adClickCount = 9;
        m.add(ka);
        KeepAliveResponseS kar = new KeepAliveResponseS();
        kar.alive = true;
        kar.seq = 11;
        kar.topAdVisible = true;
        m.add(kar);
        m.add(new SessionReqM(A, AB));
        // The same message again with plain string destinations instead of globalized ones, so the
        // other wire form is covered too.
        m.add(new SessionReqM(A, new String[] {"x", "y"}));
        SessionRespS resp = new SessionRespS();
        resp.sessionId = 77;
        resp.UdpServer = "127.0.0.1";
        resp.DestPort = 9000;
        // resp is an accepted answer with an empty unknownPeers array. refused has proceed false,
        // one unknown peer and an empty UdpServer, so both shapes of the answer travel.
        resp.unknownPeers = new String[0];
        m.add(resp);
        SessionRespS refused = new SessionRespS();
        refused.proceed = false;
        refused.unknownPeers = new String[] {"nobody"};
        refused.UdpServer = "";
        m.add(refused);
        JoinSessionS join = new JoinSessionS();
        join.serverHost = "h";
        join.serverPort = 1;
        join.sessionId = 2;
        join.requester = A;
        join.groupList = AB;
        m.add(join);
        JoinSessionHash hash = new JoinSessionHash();
        hash.serverHost = "h";
        hash.serverPort = 3;
        hash.sessionId = 4;
        hash.requester = B;
        hash.groupHash = "abc";
        m.add(hash);
        m.add(new JoinSessionAckM(5, A, B));
        m.add(new EndSessionS(6));
        RegisterReqM reg = new RegisterReqM();
        reg.myNumber = A;
        reg.deviceBrand = "brand";
        reg.deviceManufacturer = "maker";
        reg.deviceModel = "model";
        reg.deviceBuildId = "build";
        reg.deviceProduct = "product";
        reg.gcmRegistrationId = "gcm";
        reg.c2dmRegistrationId = "c2dm";
        reg.androidId = "android";
        reg.advertisingId = "ad";
        reg.clientVersion = "2.0";
        reg.clientVersionCode = 4;
        reg.pushToken = "push";
        m.add(reg);
        RegisterRespS regResp = new RegisterRespS();
        regResp.ok = true;
        regResp.tempNumber = "t";
        regResp.serverFleet = "f";
        regResp.serverVersion = 3;
        m.add(regResp);
        m.add(new EventM(20, 1, "xy"));
        m.add(new PairingReq(A, B));
        m.add(new PairingResp(A, B, true));
        // 5L + Integer.MAX_VALUE = 2147483652, which is past the int range, so a long that the
        // wire narrowed to 32 bits would come back changed.
        ChatroomState state = new ChatroomState("room1", AB, 5L + Integer.MAX_VALUE);
        state.name = "Room";
        ChatroomInviteM invite = new ChatroomInviteM(1, "room1", A, AB);
        invite.name = "Room";
        m.add(invite);
        ChatroomInviteS inviteS = new ChatroomInviteS(2, "room1", A, AB);
        // One state object is nested in several messages. Each decode must build its own copy,
        // because assertSameFields refuses a decoded object that is the very one sent.
        inviteS.currentState = state;
        m.add(inviteS);
        ChatroomInviteAckS inviteAck = new ChatroomInviteAckS(3, "room1", -1);
        inviteAck.currentState = state;
        m.add(inviteAck);
        m.add(new ChatroomInviteAckM(4, "room1"));
        m.add(new ChatroomLeaveM(5, "room1", B));
        m.add(new ChatroomLeaveS(6, "room1", B, state));
        m.add(new ChatroomLeaveAckS(7, "room1", 1));
        m.add(new ChatroomLeaveAckM(8, "room1"));
        m.add(new ChatroomSyncReqM("room1"));
        ChatroomSyncRespS sync = new ChatroomSyncRespS("room1", 1);
        sync.state = state;
        m.add(sync);
        m.add(state);
        m.add(new ChatroomUpdateName("room1", "New"));
        ChatroomJoinSessionS roomJoin = new ChatroomJoinSessionS();
        roomJoin.chatroomId = "room1";
        roomJoin.requester = A;
        roomJoin.serverHost = "h";
        roomJoin.serverPort = 5;
        roomJoin.sessionId = 6;
        roomJoin.deliveryControl = new DeliveryControl(true, true, "call", "ring.ogg");
        m.add(roomJoin);
        ChatroomSessionReqM roomReq = new ChatroomSessionReqM(A, "room1");
        roomReq.deliveryControl = new DeliveryControl(false, false, null, null);
        m.add(roomReq);
        m.add(new ChatroomSessionStateReqM("room1"));
        m.add(new ChatroomSessionStateRespS("room1", true));
        m.add(new ChatroomUpgradeReqM("room1", AB, "Up"));
        ChatroomUpgradeAckS upAck = new ChatroomUpgradeAckS("room1", 1);
        upAck.currentState = state;
        m.add(upAck);
        m.add(new MissedCallS(1, 2, A, B));
        m.add(new ChatroomMissedCallS(3, 4, "room1", A, B));
        m.add(new MissedCallAckM(5));
        m.add(new ChatroomMissedCallAckM(6));
        PubSubPhoto photo = new PubSubPhoto("t", "u", "p");
        // 1L << 40 = 1099511627776 and the time stamp 1234567890123 also exceed 32 bits, so both
        // test the full width of the long fields.
        PubSubMessage post = new PubSubMessage(1L << 40, A, "Ann");
        post.serverTimestamp = 1234567890123L;
        post.likes = 3;
        post.location = new Location(1.25, 2.5);
        post.textPost = new PubSubText("text");
        post.photoPost = photo;
        post.albumPost = new PubSubAlbum("t", "title", Arrays.asList(photo, new PubSubPhoto("t2", "u2", "p2")));
        post.webLinkPost = new PubSubWebLink("t", "title", "u", "thumb");
        post.voicePost = new PubSubVoice("t", "u");
        post.videoPost = new PubSubVideo("t", "u", "p");
        m.add(post);
        // The parts of a post are also sent alone as top-level messages, so each must convert
        // without a parent around it.
        m.add(new PubSubText("text"));
        m.add(new PubSubVoice("t", "u"));
        m.add(photo);
        m.add(new PubSubVideo("t", "u", "p"));
        m.add(post.albumPost);
        m.add(post.webLinkPost);
        PubSubReqM psReq = new PubSubReqM(2L, Arrays.asList(A, B), 10);
        psReq.serverTimestamp = 99L;
        m.add(psReq);
        m.add(new PubSubRespS(3L, Arrays.asList(post)));
        m.add(new PubSubCreateM(post));
        m.add(new PubSubCreateAckS(4L, 5L));
        m.add(new PubSubDeleteM(6L));
        m.add(new PubSubDeleteAckS(7L, 1));
        UnregisterRespS unreg = new UnregisterRespS();
        unreg.success = true;
        m.add(unreg);
        ChatControl control = new ChatControl(new ChatKeyPair("key", true));
        // All four flags are set, the false ones included. An unset flag comes back null and would
        // pass either way, while an explicit false checks that false is written and read back as
        // false rather than null.
        control.isDeviceMuted = true;
        control.isDeviceBlocked = false;
        control.isGenericMuted = false;
        control.isGenericBlocked = true;
        m.add(control);
        m.add(new ChatControlReqM(1, control));
        m.add(new ChatControlAckS(2, control, ChatControlAckS.AckSuccessType.FAILED_SELF_BLOCK));
        m.add(new ChatControlStatusReqM(3, Arrays.asList(new ChatKeyPair("a", false), new ChatKeyPair("b", true))));
        ChatControlStatusRespS status = new ChatControlStatusRespS(4);
        status.chatControls.add(control);
        status.failedChatKeys.add("bad");
        m.add(status);
        m.add(new LastSeenTimeReqM(Arrays.asList(A, B)));
        m.add(new LastSeenTimeRespS(Arrays.asList(new LastSeenTimeRespS.LastSeenTimePair(B, 1234567890123L))));
        return m;
    }

    @Test
    public void everyMessageTypeRoundTripsThroughItsProtobuf() throws Exception {
        for (TiklMessage sent : allTypes()) {
            // Each message goes through real bytes and parseFrom, not just the builder object, so
            // anything lost in serialization is caught as well.
            byte[] wire = MsgConverter.j2pb(sent).toByteArray();
            TiklMessage got = MsgConverter.pb2j(TiklMessages.TiklMessage.parseFrom(wire));
            // The exact classes must match, so decoding into a superclass or a sibling type fails
            // here.
            assertSame(sent.getClass(), got.getClass());
            // The envelope's time stamp is checked once here, because assertSameFields skips
            // timeStamp at every level.
            assertEquals(sent.timeStamp, got.timeStamp);
            assertSameFields(sent.getClass().getSimpleName(), sent, got);
        }
        // The padded form must still decode to the same message, so the session id 42 has to come
        // back.
        TiklMessage padded = MsgConverter.pb2j(MsgConverter.j2pbWithRandomPadding(new EndSessionS(42)));
        assertEquals(42, ((EndSessionS) padded).getSessionId());
    }

    @Test
    public void wireRulesOnOptionalFields() throws Exception {
        // Absent optional ChatMessage fields keep the Java defaults, not the protobuf ones.
        ChatMessage bare = new ChatMessage();
        bare.from = A;
        bare.to = new GlobalizedNumber[0];
        bare.message = "";
        ChatMessage got = (ChatMessage) MsgConverter.pb2j(MsgConverter.j2pb(bare));
        assertEquals(ChatMessage.MediaType.LEGACY, got.mediaType);
        assertEquals(-1, got.length);
        assertEquals(null, got.url);
        assertEquals(null, got.deliveryControl);
        // Push text goes only with a push: without one, the text is dropped.
        ChatroomSessionReqM req = new ChatroomSessionReqM(A, "room1");
        req.deliveryControl = new DeliveryControl(true, false, "text", "sound");
        DeliveryControl dc = ((ChatroomSessionReqM) MsgConverter.pb2j(MsgConverter.j2pb(req))).deliveryControl;
        assertEquals(false, dc.shouldSendPushNotif);
        assertEquals(null, dc.pushDisplayText);
        // Globalized destinations win over plain ones.
        TiklMessages.SessionReqM both = TiklMessages.SessionReqM.newBuilder()
                .setSource(MsgConverter.j2pbGlobalizedNumber(A))
                .addGlobalizedDestinations(MsgConverter.j2pbGlobalizedNumber(B)).addDestinations("plain").build();
        // The envelope is built by hand so that both destination lists are present at once. pb2j
        // keeps only the globalized one and leaves Group null.
        SessionReqM sr = (SessionReqM) MsgConverter.pb2j(TiklMessages.TiklMessage.newBuilder().setSessionReqM(both).build());
        assertEquals(null, sr.Group);
        assertEquals(B, sr.globalizedDestinations[0]);
        // Absent ChatControl flags stay unset rather than false.
        ChatControl cc = new ChatControl(new ChatKeyPair("k", false));
        ChatControl back = (ChatControl) MsgConverter.pb2j(MsgConverter.j2pb(cc));
        assertEquals(null, back.isDeviceMuted);
        // The key pair still decodes, so only the absent flags are null, not the whole control.
        assertNotNull(back.chatKeyPair);
        // An envelope with no payload is refused.
        try {
            // Only the time stamp is set, so the envelope carries no message.
            MsgConverter.pb2j(TiklMessages.TiklMessage.newBuilder().setTimeStamp(1).build());
            // This line is reached only if pb2j returns instead of throwing.
            fail();
        } catch (MsgConverter.ParsingError expected) {
        }
    }

    /**
     * Compares every non-static field. deviceType is set to "Deprecated" on decode, and nested
     * messages carry no time stamp of their own (the envelope's is checked above).
     */
    private static void assertSameFields(String path, Object a, Object b) throws IllegalAccessException {
        // Leaves and nulls compare with equals, and Doubles compare exactly. A null on one side
        // only fails here, so a field lost in decoding is caught.
        if (a == null || b == null || a instanceof String || a instanceof Number || a instanceof Boolean
                || a instanceof Character || a instanceof Enum) {
            assertEquals(path, a, b);
            return;
        }
        // Arrays and collections compare lengths first and then their elements by position, so
        // order counts.
        if (a.getClass().isArray()) {
            assertEquals(path, Array.getLength(a), Array.getLength(b));
            for (int i = 0; i < Array.getLength(a); i++) {
                assertSameFields(path + "[" + i + "]", Array.get(a, i), Array.get(b, i));
            }
            return;
        }
        if (a instanceof Collection) {
            assertEquals(path, ((Collection<?>) a).size(), ((Collection<?>) b).size());
            // b is walked by its own iterator in step with a. The sizes were checked equal first,
            // so next() never runs out.
            Iterator<?> ib = ((Collection<?>) b).iterator();
            int i = 0;
            for (Object ea : (Collection<?>) a) {
                assertSameFields(path + "[" + i++ + "]", ea, ib.next());
            }
            return;
        }
        // Any other object must have exactly the same class and must be a different instance,
        // which catches a decoder that hands back the sent object itself.
        assertSame(path, a.getClass(), b.getClass());
        assertNotSame(path, a, b);
        // Climbing the superclass chain compares inherited fields too. Object itself declares
        // none, so the loop stops there.
        for (Class<?> c = a.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // this$ fields are the hidden links from inner classes to their outer instance.
                // Following them would compare the outer objects again or loop.
                if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("deviceType") || f.getName().equals("timeStamp")
                        || f.getName().startsWith("this$")) {
                    continue;
                }
                // Needed so that private and package-private fields can be read.
                f.setAccessible(true);
                assertSameFields(path + "." + f.getName(), f.get(a), f.get(b));
            }
        }
    }
}
