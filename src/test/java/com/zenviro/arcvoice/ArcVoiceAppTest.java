/*
 * Tests the voice and messaging client end to end. Each test registers alice with the PttServer,
 * drives ArcVoiceApp or ArcVoice, and checks both what the Events handlers are told and what a
 * second client, bob as a PttPeer, sends and receives on the wire. events.expect returns the next
 * callback line starting with the given text, so the assertions also fix the order of callbacks.
 * The client's pieces are process-wide singletons, so stopAll unregisters, stops the control
 * channel and clears the microphone source after every test. Audio comes either from a tone file
 * named by a system property or from a shadow AudioRecord source that paces itself.
 */
package com.zenviro.arcvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.zenviro.arcvoice.client.VoiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Base64;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import mobi.normerio.lib.audio.IlbcToRaw;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.raltetec.wire.control.TiklMessages;
import stubs.server.ptt.PttServer;

@RunWith(RobolectricTestRunner.class)
public class ArcVoiceAppTest {

    /**
     * The app id; peers are addressed as APP + "/" + name, as alice() shows.
     */
    static final String APP = "ffapp";

    private PttServer server;
    private final Events events = new Events();
    private PttPeer bob;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        server = PttPeer.server();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET);
    }

    @After
    public void stopAll() {
        // Unset so that a later test without a tone file does not pick up this one's path.
        System.clearProperty("talkraytwo.mic");
        ShadowAudioRecord.clearSource();
        // Guarded, since a test can end before the client ever initialised.
        if (VoiceManager.INSTANCE.isInitialized()) {
            VoiceManager.INSTANCE.unregister(false);
        }
        // The control channel is a singleton and would otherwise keep running into the next test.
        ControlRxTx.getInstance().stopRunning();
        if (bob != null) {
            bob.close();
        }
    }

    private void register() throws Exception {
        ArcVoiceApp.getInstance().register(RuntimeEnvironment.getApplication(), APP, "secret", ArcRegion.VIRGINIA_GAMING,
                "alice", "device1", events.voice, null, events.messages, null, null, null);
        // onRegister must arrive before any test sends or joins anything.
        events.expect("onRegister");
    }

    /** Seconds of a 300 Hz tone as raw 8 kHz 16-bit mono PCM, for the microphone to play. */
    static File tone(File dir, int seconds) throws Exception {
        File file = new File(dir, "mic.raw");
        // 8000 samples a second at two bytes each is 16,000 bytes per second, so 10 s gives
        // 160,000 bytes, and the loop fills the buffer exactly with one sample per putShort.
        ByteBuffer pcm = ByteBuffer.allocate(seconds * 16000).order(ByteOrder.LITTLE_ENDIAN);
        for (int n = 0; pcm.hasRemaining(); n++) {
            // Amplitude 6000 out of the 32,767 range at 300 Hz gives about 26.7 samples per cycle;
            // n counts samples.
            pcm.putShort((short) (6000 * Math.sin(2 * Math.PI * 300 * n / 8000.0)));
        }
        Files.write(file.toPath(), pcm.array());
        return file;
    }

    private TiklMessages.SessionRespS joinChatroom(PttPeer peer, String chatroom) throws Exception {
        peer.send(TiklMessages.TiklMessage.newBuilder().setChatroomSessionReqM(
                TiklMessages.ChatroomSessionReqM.newBuilder().setSource(peer.number).setChatroomId(chatroom)));
        // Waits for the server's session answer and insists it proceeds; the session id inside is
        // what listen and hangup take later.
        TiklMessages.SessionRespS resp = peer.await(TiklMessages.TiklMessage::hasSessionRespS).getSessionRespS();
        assertTrue(resp.getProceed());
        return resp;
    }

    @Test
    public void registersAndUnregistersWithTheServer() throws Exception {
        register();
        // Connection comes after onRegister, so this polls for up to 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && !ArcVoiceApp.getInstance().isConnected(); i++) {
            Thread.sleep(100);
        }
        assertTrue(ArcVoiceApp.getInstance().isConnected());
        ArcVoiceApp.getInstance().unregister(true);
        events.expect("onUnregister");
        // The handler hears of it before the client clears its configuration.
        for (int i = 0; i < 50 && VoiceManager.INSTANCE.isInitialized(); i++) {
            // Polls for at most 50 × 20 ms = 1 s for the clear to land.
            Thread.sleep(20);
        }
        assertFalse(VoiceManager.INSTANCE.isInitialized());
    }

    @Test
    public void talksToAnotherClientInAGroupChannelAndLeaves() throws Exception {
        // Alice's microphone plays this ten-second tone, long enough to cover every listening
        // window below.
        System.setProperty("talkraytwo.mic", tone(dir.getRoot(), 10).getPath());
        register();
        bob = new PttPeer(server, APP, "bob");
        ArcVoiceApp.getInstance().joinSession("guild");
        // Alice is alone in the channel at first, so she only hears it ringing until bob joins.
        events.expect("onOutgoingCallRinging");
        TiklMessages.SessionRespS session = joinChatroom(bob, "guild");
        TiklMessages.SessionServerHeartbeat[] heard = new TiklMessages.SessionServerHeartbeat[1];
        int frames = bob.listen(session.getSessionId(), 2000, heard);
        events.expect("onCallConnected");
        // More than 10 in 2 s shows that alice's tone really reaches bob, not just a stray frame.
        assertTrue("frames " + frames, frames > 10);
        assertEquals(2, heard[0].getActiveMembersCount());
        assertEquals(ArcSessionState.CONNECTED, ArcVoiceApp.getInstance().getArcSessionState());
        // alice is SPEAKING because her microphone keeps sending the tone, while bob only listens.
        events.expect("onCallStatusUpdate {alice=SPEAKING, bob=CONNECTED}");
        ArcVoiceApp.getInstance().getAudioRecorder(events.recorder).startRecordingAudio("in-call.arc");
        // Recording is refused while a call is up, and the rejected path comes back in the failure
        // line.
        events.expect("onAudioRecordingFailed in-call.arc CANNOT_RECORD_WHILE_ON_CALL");
        ArcVoiceApp.getInstance().setSpeakerMode(false);
        assertFalse(ArcVoice.getInstance().isSpeakerOn());
        ArcVoiceApp.getInstance().muteSelf();
        assertTrue(ArcVoiceApp.getInstance().isSelfMuted());
        frames = bob.listen(session.getSessionId(), 1000, heard);
        // A couple of frames already in flight when the mute lands are tolerated, hence under 3
        // rather than 0.
        assertTrue("frames while muted " + frames, frames < 3);

        ArcVoiceApp.getInstance().leaveSession();
        events.expect("onCallDisconnected");
        bob.listen(session.getSessionId(), 1000, heard);
        // After alice leaves, bob's next heartbeat counts only himself.
        assertEquals(1, heard[0].getActiveMembersCount());
        assertEquals(ArcSessionState.DISCONNECTED, ArcVoiceApp.getInstance().getArcSessionState());
    }

    private TiklMessages.GlobalizedNumber alice() {
        // alice's number on the wire is the APP-qualified name she registered under.
        return TiklMessages.GlobalizedNumber.newBuilder().setCountryCode("xy").setPhoneNumber(APP + "/alice").build();
    }

    @Test
    public void answersACallFromAnotherUserAndCannotCallAnAbsentOne() throws Exception {
        register();
        bob = new PttPeer(server, APP, "bob");
        // A direct call: bob's session request names alice as its only destination rather than a
        // chatroom.
        bob.send(TiklMessages.TiklMessage.newBuilder().setSessionReqM(
                TiklMessages.SessionReqM.newBuilder().setSource(bob.number).addGlobalizedDestinations(alice())));
        TiklMessages.SessionRespS call = bob.await(TiklMessages.TiklMessage::hasSessionRespS).getSessionRespS();
        assertTrue(call.getProceed());
        events.expect("onIncomingCallFromUser bob");
        ArcVoiceApp.getInstance().answerCallFromUser("bob");
        events.expect("onCallConnected");
        TiklMessages.SessionServerHeartbeat[] heard = new TiklMessages.SessionServerHeartbeat[1];
        bob.listen(call.getSessionId(), 1500, heard);
        assertEquals(2, heard[0].getActiveMembersCount());
        // bob hanging up ends the call for alice too, which she hears as onCallDisconnected.
        bob.hangup(call.getSessionId());
        events.expect("onCallDisconnected");

        // carol is never registered, and calling her ends in CALL_FAILED without leaving the
        // disconnected state.
        ArcVoiceApp.getInstance().startCallWithUser("carol");
        events.expect("onError CALL_FAILED");
        assertEquals(ArcSessionState.DISCONNECTED, ArcVoiceApp.getInstance().getArcSessionState());
    }

    @Test
    public void asksWhetherAChannelHasACall() throws Exception {
        register();
        bob = new PttPeer(server, APP, "bob");
        int raid = joinChatroom(bob, "raid").getSessionId();
        // Bob is in the call once the server answers his heartbeat.
        TiklMessages.SessionServerHeartbeat[] heard = new TiklMessages.SessionServerHeartbeat[1];
        // At most 20 windows of 250 ms, 5 s in all; heard[0] stays null until an answer arrives.
        for (int i = 0; i < 20 && heard[0] == null; i++) {
            bob.listen(raid, 250, heard);
        }
        ArcVoiceApp.getInstance().queryArcSessionActive("raid");
        events.expect("onGroupCallActiveQuery raid true");
        // A channel nobody joined reports false rather than an error.
        ArcVoiceApp.getInstance().queryArcSessionActive("quiet");
        events.expect("onGroupCallActiveQuery quiet false");
    }

    @Test
    public void sendsAndReceivesTextMessagesWithDeliveryAcks() throws Exception {
        register();
        bob = new PttPeer(server, APP, "bob");
        ArcVoiceApp.Messaging messaging = ArcVoiceApp.getInstance().getMessaging();
        messaging.sendTextMessageToUser(7, "bob", "hello bob");
        events.expect("onSendTextMessageSuccess 7");
        // bob's ack echoes the msgId of the message he received, and the client reports it under
        // alice's own id 7.
        TiklMessages.ChatMessage chat = bob.await(TiklMessages.TiklMessage::hasChatMessage).getChatMessage();
        assertEquals("hello bob", chat.getMessage());
        bob.send(TiklMessages.TiklMessage.newBuilder().setChatMessageAck(TiklMessages.ChatMessageAck.newBuilder()
                .setMsgId(chat.getMsgId()).setFrom(bob.number).setTo(chat.getFrom())));
        events.expect("onReceiveDeliveryAck 7 bob");

        bob.send(TiklMessages.TiklMessage.newBuilder().setChatMessage(TiklMessages.ChatMessage.newBuilder()
                .setMsgId(8).setFrom(bob.number).addTo(alice()).setMessage("hi alice").setMediaType(0)));
        events.expect("onReceiveTextMessage 8 bob null hi alice");
        // alice acknowledges bob's id 8, and the ack bob gets carries it back with alice's
        // APP-qualified number as sender.
        messaging.sendMessageDeliveredAck(8, "bob");
        TiklMessages.ChatMessageAck ack = bob.await(TiklMessages.TiklMessage::hasChatMessageAck).getChatMessageAck();
        assertEquals(8, ack.getMsgId());
        assertEquals(APP + "/alice", ack.getFrom().getPhoneNumber());

        // A text of 16 KB or more has a three-byte length prefix.
        String longText = "x".repeat(20000);
        bob.send(TiklMessages.TiklMessage.newBuilder().setChatMessage(TiklMessages.ChatMessage.newBuilder()
                .setMsgId(9).setFrom(bob.number).addTo(alice()).setMessage(longText).setMediaType(0)));
        // endsWith keeps the check on the 20,000-character text without spelling out the rest of
        // the line.
        assertTrue(events.expect("onReceiveTextMessage 9 bob").endsWith(" " + longText));
    }

    @Test
    public void sendsAnImageThatTheOtherClientDownloads() throws Exception {
        register();
        bob = new PttPeer(server, APP, "bob");
        File image = dir.newFile("photo.png");
        byte[] pixels = new byte[5000];
        // The fixed seed 5 makes the 5000 random bytes the same on every run.
        new java.util.Random(5).nextBytes(pixels);
        Files.write(image.toPath(), pixels);
        ArcVoiceApp.getInstance().getMessaging().sendImageMessageToUser("bob", 9, image.getPath(), null, false, null, null);
        events.expect("onSendImageMessageSuccess 9");
        TiklMessages.ChatMessage chat = bob.await(TiklMessages.TiklMessage::hasChatMessage).getChatMessage();
        // On the wire the image is marked with media type 20 and keeps the file's extension.
        assertEquals(20, chat.getMediaType());
        assertEquals("png", chat.getAttachmentExt());
        // The message's URL serves the uploaded bytes unchanged, checked both directly and through
        // the client's own download.
        try (InputStream in = new URL(chat.getUrl()).openStream()) {
            assertArrayEquals(pixels, in.readAllBytes());
        }
        File copy = new File(dir.getRoot(), "copy.png");
        ArcVoiceApp.getInstance().getMessaging().downloadImageFile(chat.getUrl(), copy.getPath());
        events.expect("onImageFileDownloadSuccess");
        assertArrayEquals(pixels, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void anImageOrVideoWithoutAFileFailsOnceAsAnInvalidFile() throws Exception {
        register();
        ArcVoiceApp.Messaging messaging = ArcVoiceApp.getInstance().getMessaging();
        // No peer is connected here, so these fail on their arguments alone.
        messaging.sendImageMessageToUser("bob", 10, "", null, false, null, null);
        messaging.sendVideoMessageToUser("bob", 11, "", null, false, null, null);
        messaging.sendTextMessageToUser(12, "", "hello");
        // Each expect("onSend") takes the next matching line, so the list fixes the three reasons
        // and their order, and a repeated failure would shift it.
        assertEquals(Arrays.asList("onSendImageMessageFailure 10 INVALID_FILE", "onSendVideoMessageFailure 11 INVALID_FILE",
                "onSendTextMessageFailure 12 INVALID_USER_ID"),
                Arrays.asList(events.expect("onSend"), events.expect("onSend"), events.expect("onSend")));
    }

    @Test
    public void mutesAndBlocksAUserAndQueriesTheStates() throws Exception {
        register();
        bob = new PttPeer(server, APP, "bob");
        ArcVoiceApp.Messaging messaging = ArcVoiceApp.getInstance().getMessaging();
        // The third argument decides the scope in the reply: false gives muted=generic and true
        // gives device, as the next two lines show.
        messaging.setMuteUser(true, "bob", false);
        events.expect("onSetMuteSuccess user bob muted=generic blocked=-");
        messaging.setBlockUser(true, "bob", true);
        events.expect("onSetBlockSuccess user bob muted=generic blocked=device");
        messaging.setMuteGroup(true, "guild", true);
        events.expect("onSetMuteSuccess group guild muted=device blocked=-");
        // carol was never muted or blocked, so both of her states read "-".
        messaging.getUserMutedStates(Arrays.asList("bob", "carol"));
        events.expect("onGetMutedStates {bob=user bob muted=generic blocked=device, carol=user carol muted=- blocked=-}");

        // A blocked sender's message is acknowledged to it but not delivered.
        bob.send(TiklMessages.TiklMessage.newBuilder().setChatMessage(TiklMessages.ChatMessage.newBuilder()
                .setMsgId(1).setFrom(bob.number).addTo(alice()).setMessage("blocked").setMediaType(0)));
        assertEquals(1, bob.await(TiklMessages.TiklMessage::hasChatMessageServerAck).getChatMessageServerAck().getMsgId());
        messaging.setBlockUser(false, "bob", true);
        events.expect("onSetBlockSuccess user bob muted=generic blocked=-");
        bob.send(TiklMessages.TiklMessage.newBuilder().setChatMessage(TiklMessages.ChatMessage.newBuilder()
                .setMsgId(2).setFrom(bob.number).addTo(alice()).setMessage("unblocked").setMediaType(0)));
        // The next received-text event is message 2, so message 1 produced none.
        assertEquals("onReceiveTextMessage 2 bob null unblocked", events.expect("onReceiveTextMessage"));
    }

    @Test
    public void aPushedChannelCallRingsAndIsJoined() throws Exception {
        register();
        bob = new PttPeer(server, APP, "bob");
        TiklMessages.DeliveryControl ring = TiklMessages.DeliveryControl.newBuilder().setPushControl(
                TiklMessages.PushControl.newBuilder().setDisplayText("bob calls the party").setSoundFile("ring")).build();
        bob.send(TiklMessages.TiklMessage.newBuilder().setChatroomSessionReqM(TiklMessages.ChatroomSessionReqM.newBuilder()
                .setSource(bob.number).setChatroomId("party").setDeliveryControl(ring)));
        TiklMessages.SessionRespS session = bob.await(TiklMessages.TiklMessage::hasSessionRespS).getSessionRespS();
        // Heartbeating puts bob in the session before alice is told about it.
        bob.heartbeat(session.getSessionId());
        // What the push service delivers to a member of the channel who isn't connected to it.
        TiklMessages.PushNotificationS push = TiklMessages.PushNotificationS.newBuilder().setChatroomJoinSessionS(
                TiklMessages.ChatroomJoinSessionS.newBuilder().setSessionId(session.getSessionId()).setRequester(bob.number)
                        .setChatroomId("party").setServerHost(session.getUdpServer()).setServerPort(session.getDestPort())
                        .setDeliveryControl(ring)).build();
        // notifyPushNotification takes the serialized message's bytes Base64-encoded.
        ArcVoiceApp.getInstance().notifyPushNotification(Base64.getEncoder().encodeToString(push.toByteArray()));
        events.expect("onIncomingGroupCall party bob");
        ArcVoiceApp.getInstance().joinSession("party");
        // bob listens while alice joins the pushed channel, passing null because no heartbeat is
        // checked here.
        bob.listen(session.getSessionId(), 1500, null);
        events.expect("onCallConnected");
    }

    /** A microphone that gives a 300 Hz tone at the pace a real one would. */
    public static void pacedToneMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int n = 0;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // size/8 ms is how long size samples take at 8 kHz (160 samples take 20 ms),
                    // so reads arrive in real time.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // An interrupted read reports no samples rather than throwing.
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // n lives in the source, so the tone's phase carries on across reads.
                    data[offset + i] = (short) (6000 * Math.sin(2 * Math.PI * 300 * n++ / 8000.0));
                }
                return size;
            }
        });
    }

    @Test
    public void recordsAVoiceFileAndUploadsItForTheOtherClientToPlay() throws Exception {
        pacedToneMicrophone();
        // This test uses ArcVoice rather than ArcVoiceApp and gives it the temporary folder and a
        // files handler.
        ArcVoice.getInstance().register(RuntimeEnvironment.getApplication(), APP, "secret", ArcRegion.VIRGINIA_GAMING, "alice",
                events.voice, dir.getRoot().getPath(), events.files);
        events.expect("onRegister");
        ArcAudioRecorder recorder = ArcVoice.getInstance().getAudioRecorder(events.recorder);
        File voice = new File(dir.getRoot(), "voice.arc");
        recorder.startRecordingAudio(voice.getPath());
        events.expect("onAudioRecordingStartSuccess");
        ArcVoice.getInstance().joinSession("guild");
        // Joining while recording is refused, just as recording during a call was.
        events.expect("onError CANNOT_CALL_WHILE_RECORDING");
        Thread.sleep(1000);
        recorder.stopRecordingAudio();
        // The file must hold whole 38-byte frames, at least 30 of them (1140 bytes), after about a
        // second of recording.
        assertTrue(voice.length() >= 30 * 38 && voice.length() % 38 == 0);
        ArcVoice.getInstance().uploadArcAudioFile(voice.getPath());
        // The second word of the event line is the download URL.
        String url = events.expect("onAudioFileUploadSuccess").split(" ")[1];
        File tooLong = dir.newFile("long.arc");
        // 31 × 50 × 38 = 58,900 zero bytes, which the upload rejects as too large.
        Files.write(tooLong.toPath(), new byte[31 * 50 * 38]);
        ArcVoice.getInstance().uploadArcAudioFile(tooLong.getPath());
        events.expect("onAudioFileUploadFailure " + tooLong.getPath() + " AUDIO_MESSAGE_TOO_LARGE");

        // The other client downloads it and plays it through the same codec.
        File copy = dir.newFile("copy.arc");
        try (InputStream in = new URL(url).openStream()) {
            Files.write(copy.toPath(), in.readAllBytes());
        }
        // The downloaded file must match the recording byte for byte before it is decoded.
        assertArrayEquals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(copy.toPath()));
        File pcm = dir.newFile("copy.pcm");
        assertEquals(0, IlbcToRaw.convert(copy.getPath(), pcm.getPath()));
        // The decoded PCM is read back as little-endian 16-bit samples.
        ByteBuffer samples = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        double energy = 0;
        while (samples.hasRemaining()) {
            energy += Math.pow(samples.getShort(), 2);
        }
        // This is the RMS over pcm.length()/2 samples. A sine of amplitude 6000 has an RMS of
        // about 4243 and silence is near 0, so a value above 1000 shows the tone survived coding.
        assertTrue(Math.sqrt(energy / (pcm.length() / 2)) > 1000);
    }
}
