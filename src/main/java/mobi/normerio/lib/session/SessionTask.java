/*
 * Runs one voice session. run() opens the shared UDP socket to the media server, starts
 * heartbeats, full-duplex audio and a player thread, and then loops recording and sending frames
 * until shouldRun_ is cleared. After that it tears everything down and reports call metrics. The
 * recorder path (record, sendTxFrame) and the player path (play and its handlers) run on separate
 * threads and share fields such as shouldRun_, transmitEncoding, the peer flags and the member
 * counts. Incoming datagrams are routed by type to voice playback, to server control (heartbeats
 * and peer addresses) or to peer-to-peer link checks. Voice goes straight to the peer only once
 * link checks have succeeded in both directions; otherwise it goes through the server.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;
import com.zenviro.arcvoice.utils.MetricsManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Executors;

import mobi.normerio.lib.audio.AudioUtils;
import mobi.normerio.lib.audio.BaseCodec;
import mobi.normerio.lib.audio.PleaseHold;
import mobi.normerio.lib.audio.TiklCodec;
import mobi.normerio.lib.audio.TiklSounds;
import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.normerio.lib.net.transport.DecoratedInputStream;
import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.MediaFrameFactory;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Establishes audio streams and then waits until the streams are closed. Should
 * be run in its own thread.
 */
public class SessionTask implements Runnable {

    private static final int P2P_ACTIVE_COUNT = 2;
    private static final String TAG = "SessionTask";
    /**
     * Size of the ring of remembered sequence numbers used for duplicate detection. A sequence
     * number maps to slot (seq & 0xFFFF) % 750, so sequence numbers 750 apart share a slot.
     */
    private static final int dupePacketWindow = 750;
    /**
     * 1 selects Opus and 0 selects iLBC. record() sets it from codec support when it starts;
     * afterwards it is only ever lowered to 0, by group calls, PSTN hold or incoming iLBC frames.
     */
    private int transmitEncoding = 1;
    private byte[] txbuf = new byte[65000];
    /**
     * Reusable send packet, used only by sendTxFrame on the recorder thread; its data is replaced
     * for every frame.
     */
    private DatagramPacket txpacket = new DatagramPacket(txbuf, txbuf.length);
    /**
     * Cleared by stop(), by either loop on an exception, or by the player after long silence. Both
     * loops exit once it is false.
     */
    private volatile boolean shouldRun_ = true;
    private long lastHearbeatTimestamp_ = System.currentTimeMillis();
    private int totalHbCount = 0;
    private int duplicateAudioPacketCount = 0;
    /**
     * Last sequence number stored in each slot; -1 marks an empty slot after initDeDupeArray.
     */
    private int[] dupeAudioPackets = new int[dupePacketWindow];
    /**
     * Active plus inactive members from the latest server heartbeat. A value of 2 makes record()
     * send the hold frame during a PSTN call instead of staying silent.
     */
    private int callParticipantCount = 1;
    /**
     * Active member count from the latest heartbeat. Above 2, peer-to-peer is turned off and peer
     * messages are ignored.
     */
    private int currentActiveCount = 1;
    /**
     * Highest active count seen so far. While it stays below 2, an outgoing call counts as dialing
     * and can end as NobodyHome.
     */
    private int maxActiveCount = 1;
    String callEndReason = "Normal";
    String possibleSilentCall = "No";
    /**
     * Refreshed from phoneState by the recorder. While it is true, incoming voice is not played
     * and outgoing voice is replaced or suppressed.
     */
    private boolean pstnCallInProgress = false;
    private BaseCodec fdCodec;
    private PleaseHold holder = new PleaseHold();
    private PhoneHookState phoneState = new PhoneHookState();
    /**
     * Player-thread buffer for one voice payload; payloads longer than 5000 bytes are discarded
     * rather than copied.
     */
    private byte[] incomingVoiceFrame = new byte[5000];
    private int lastSeqNum = 0;
    private int currentSeqNum = 0;
    /**
     * Direct sending needs both flags. receivedFromPeer is set when a link check arrives from the
     * peer. sendToPeer is set when that link check reports that the peer has received ours.
     */
    private boolean sendToPeer = false;
    private boolean receivedFromPeer = false;
    // The timeout for blocking socket operations (ms)
    final static int PLAYER_UDP_SOCK_SO_TIMEOUT = 100;
    /**
     * Set by run(); the NobodyHome check measures 40000 ms from here.
     */
    private long callStartTimestamp_;
    private int interfaceHopCount;
    /**
     * Peer address as last reported by the server. P2P link checks are accepted only from exactly
     * this host and port.
     */
    private String peerHostServerView_;
    private int peerPortServerView_;
    private String playerExceptionString;
    private HeartbeatService puncherService_;
    private String recorderExceptionString;
    private final int sessionId_;
    private final String serverHost_;
    private final int serverPort_;
    private final MediaFrameFactory mfFactory_;
    /**
     * Affects the silent-call flag, the NobodyHome check, the dialing state and the call-start
     * notification.
     */
    private boolean incomingCall_;
    private boolean isChatroom;

    /**
     * Indicates whether microphone audio should be sent to media server.
     */
    public static volatile boolean muteMicAudio = false;
    /**
     * Static like muteMicAudio. When true, incoming voice frames are dropped before the duplicate
     * check.
     */
    public static volatile boolean mutePlayback = false;

    /**
     * Only stores the parameters and builds the frame factory; no socket or audio work happens
     * until run().
     */
    public SessionTask(int sessionId, String mediaServerHost,
            int mediaServerPort, boolean incomingCall, boolean isChatroom) {
        sessionId_ = sessionId;
        serverHost_ = mediaServerHost;
        serverPort_ = mediaServerPort;
        mfFactory_ = new MediaFrameFactory(sessionId);
        this.incomingCall_ = incomingCall;
        this.isChatroom = isChatroom;
    }

    /**
     * Signals both loops to exit; each notices on its next iteration.
     */
    void stop() {
        shouldRun_ = false;
    }

    @Override
    public void run() {
        Log.i(TAG, "Running recorder and player");

        // Reset at the start of every run so the metrics reported at the end describe this call
        // only.
        playerExceptionString = "NoException";
        recorderExceptionString = "NoException";
        interfaceHopCount = 0;
        duplicateAudioPacketCount = 0;
        totalHbCount = 0;
        pstnCallInProgress = false;
        callEndReason = "Normal";
        possibleSilentCall = "No";
        fdCodec = AudioUtils.getCodecForPlatform();
        // muteMicAudio is static and shared by all instances, so every new session starts unmuted.
        muteMicAudio = false;
        this.callStartTimestamp_ = System.currentTimeMillis();
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // Every session starts relaying through the server until link checks succeed.
        p2pOff();

        // Establish UDP session with the media server, using a new socket
        // for each session.
        try {
            // The server destination must be set before establishSocket, which builds the socket
            // from it. On failure the session plays a chord and returns before metrics, heartbeats
            // or audio are started, so there is nothing to tear down.
            VoiceUdpSocket.INSTANCE.setServerDest(serverHost_, serverPort_);
            VoiceUdpSocket.INSTANCE.establishSocket();
        } catch (SocketException e) {
            Log.e(TAG, "Failed to create or configure UDP socket", e);
            TiklSounds.getInstance().chord();
            return;
        } catch (UnknownHostException e) {
            Log.e(TAG, "Unresolvable media host. Should never happen", e);
            TiklSounds.getInstance().chord();
            return;
        }
        MetricsManager.INSTANCE.startCall();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // puncherService_ must exist before the recorder and player loops start, since both call
        // it.
        puncherService_ = new HeartbeatService(sessionId_);
        puncherService_.start();
        fdCodec.startFullDuplex();
        new PlayerThread().start();

        // record() returns only after shouldRun_ is cleared (its catch also clears it), so this
        // loop normally runs it once.
        while (shouldRun_) {
            record();
        }

        // Captured before teardown. It is true only if both link-check directions held when the
        // loops ended.
        boolean p2pCall = sendToPeer & receivedFromPeer;

        // Stop the audio record and release the session resources.
        try {
            // Gives the player thread, which wakes at least every 100 ms from its socket timeout,
            // a chance to leave its loop before the codec, heartbeats and socket are shut down.
            Thread.sleep(200);
        } catch (Exception e) {
            Log.d(TAG, "Exception while sleeping..." + e);
        }
        fdCodec.stopFullDuplex();
        puncherService_.stop();
        VoiceUdpSocket.INSTANCE.close();
        Log.i(TAG, "Finished recorder and player");
        Log.d(TAG, "Zenviro Call Ended with Voice Encoding: "
                + transmitEncoding + " : P2P:" + (p2pCall));
        MetricsManager.INSTANCE.endCall(incomingCall_, callParticipantCount,
                maxActiveCount, totalHbCount, callEndReason, possibleSilentCall,
                duplicateAudioPacketCount, transmitEncoding, p2pCall,
                interfaceHopCount, playerExceptionString,
                recorderExceptionString, isChatroom);
        TiklSounds.getInstance().zenviroEndCallSound();
    }

    private void record() {
        // Filled by the codec; the returned length becomes recFrameLen.
        byte[] tiklRecFrame = new byte[5000];
        MediaFrame.FrameType recFrameType;
        int recFrameLen;
        // audioPacketsRecorded, timerPacket and voiceSilenceCount count in iLBC-frame units, and
        // each Opus frame counts as two.
        int audioPacketsRecorded = 0;
        int timerPacket = 0;
        int voiceSilenceCount = 0;
        long silenceStart = System.currentTimeMillis();

        // Chooses the starting encoding from codec support. Other code can only lower it to iLBC
        // afterwards.
        if (fdCodec.supportsOpus()) {
            Log.d(TAG, "Initial transmit encoding is Opus");
            transmitEncoding = 1;
        } else {
            Log.d(TAG, "Initial transmit encoding is iLBC");
            transmitEncoding = 0;
        }

        try {
            Log.e(TAG, "recorder started");

            while (shouldRun_) {
                if (transmitEncoding == 0) {
                    recFrameLen = fdCodec.getRecordedIlbcFrame(tiklRecFrame);
                    recFrameType = MediaFrame.FrameType.DATA_AUDIO_ILBC;
                    audioPacketsRecorded++;
                    timerPacket++;
                } else {
                    recFrameLen = fdCodec.getRecordedOpusFrame(tiklRecFrame);
                    recFrameType = MediaFrame.FrameType.DATA_AUDIO_OPUS;
                    audioPacketsRecorded += 2;
                    timerPacket += 2; // Because Opus uses 2x ILBC
                }
                byte[] frameToSend = tiklRecFrame;

                // Because Opus adds 2 per frame, the count may step over a multiple of 75.
                // Accepting remainder 0 or 1 still checks roughly every 75 units. For example,
                // Opus counts 74, 76 and matches remainder 1 at 76, then remainder 0 at 150.
                if (audioPacketsRecorded % 75 == 0
                        || audioPacketsRecorded % 75 == 1) {
                    // We check the phone state periodically here.
                    pstnCallInProgress = phoneState.isPhoneBeingUsed();
                }

                // Sends a heartbeat once 45 units have built up: every 45 iLBC frames, or every 23
                // Opus frames (46 units).
                if (timerPacket >= 45) {
                    puncherService_.sendHeartbeat();
                    timerPacket = 0;
                }

                // During a phone call, a two-party call gets the hold frame as iLBC and
                // transmitEncoding is forced to 0. Any other count sets the length to 0, which
                // falls into the silence branch.
                if (pstnCallInProgress) {
                    if (callParticipantCount == 2) {
                        frameToSend = holder.getPleaseHold();
                        recFrameLen = TiklCodec.ilbcFrameSizeBytes;
                        recFrameType = MediaFrame.FrameType.DATA_AUDIO_ILBC;
                        transmitEncoding = 0;
                    } else {
                        recFrameLen = 0;
                    }
                }

                // A zero-length frame, whether from the codec or from the PSTN case, is not sent
                // but is counted as silence in the same units as above.
                if (recFrameLen == 0) {
                    // empty audio, don't send to server
                    if (transmitEncoding == 0) {
                        voiceSilenceCount++;
                    } else {
                        voiceSilenceCount += 2;
                    }
                    // We check for possible silent calls here...
                    if ((voiceSilenceCount == 500)
                            && (System.currentTimeMillis() - silenceStart <= 11000L)) {
                        Log.d(TAG,
                                "Possible silent outgoing voice call detected...");
                        if (incomingCall_) {
                            // This is actually a possible silent incoming call !!
                            possibleSilentCall = "Yes";
                        }
                    }
                } else {
                    // Muting skips both the send and the speaking mark on the heartbeat service,
                    // but recording continues.
                    if (!muteMicAudio) {
                        MediaFrame txVoiceFrame = mfFactory_
                                .constructMediaFrame(recFrameType, frameToSend,
                                        0, (short) recFrameLen);
                        sendTxFrame(txVoiceFrame);
                        puncherService_.setSpeaking();
                    }
                }

            }
            Log.d(TAG, "ended recorder loop");
        } catch (Exception e) {
            // Any recorder failure ends the whole session, because clearing shouldRun_ also stops
            // the player.
            Log.e(TAG, "recorder busted", e);
            callEndReason = "RecorderBusted";
            recorderExceptionString = e.getMessage();
            shouldRun_ = false;
        } finally {
            Log.d(TAG, "recorder stopped");
        }
    }

    private void play() {
        // Called by PlayerThread. The buffers and the dedupe ring are rebuilt on each entry.
        lastSeqNum = 0;
        currentSeqNum = 0;
        int frameCount = 0;
        byte[] receiverBuf = new byte[65000];
        DatagramPacket receiverPacket = new DatagramPacket(receiverBuf,
                receiverBuf.length);

        initDeDupeArray();
        // Snapshot of the connectivity event counter; a different value on a later loop means the
        // network interface changed.
        int networkEvents = ConnectivityReceiver.networkEvents;
        try {
            Log.e(TAG, "player started");
            int idleCount = 0;
            while (shouldRun_) {
                try {
                    // Restores full capacity, since receive shrinks the packet length to the size
                    // of the last datagram.
                    receiverPacket.setLength(receiverBuf.length);
                    // On an interface change this counts the hop, drops P2P and rebuilds the
                    // socket. The snapshot is refreshed before redoUdpSocket, so an event during
                    // the rebuild triggers another rebuild next loop.
                    if (networkEvents != ConnectivityReceiver.networkEvents) {
                        Log.d(TAG,
                                "Interface change detected...redo socket");
                        interfaceHopCount++;
                        p2pOff();
                        // In case the network changes right after setting this
                        // flag it can be reset on the next loop
                        networkEvents = ConnectivityReceiver.networkEvents;
                        redoUdpSocket();
                    }

                    // Fetched on every loop because redoUdpSocket replaces the shared socket.
                    // receive blocks for at most PLAYER_UDP_SOCK_SO_TIMEOUT ms and then throws
                    // SocketTimeoutException.
                    DatagramSocket udpVoiceSocket = VoiceUdpSocket.INSTANCE.getCurrentVoiceUdpSocket();
                    udpVoiceSocket.receive(receiverPacket);

                    // Any received datagram, whatever its type, resets the idle counter.
                    idleCount = 0;
                    if (frameCount % 100 == 0) {
                        Log.d(TAG,
                                "Frame: "
                                        + frameCount
                                        + " Len: "
                                        + receiverPacket.getLength()
                                        + " bytes from "
                                        + receiverPacket.getAddress() + ":"
                                        + receiverPacket.getPort());
                    }
                    frameCount++;

                    byte[] udpData = receiverPacket.getData();
                    // Excludes the first 10 bytes, since the handlers read from offset 10. A
                    // datagram shorter than 10 bytes gives a negative length.
                    int payloadLen = receiverPacket.getLength() - 10;

                    if (MediaFrame.isIlbcPacket(udpData) || MediaFrame.isOpusPacket(udpData)) {

                        handleIncomingVoiceFrame(udpData, payloadLen);

                    } else if (MediaFrame.isSessionControl(udpData)) {
                        Log.d(TAG, "Received udp server control packet");
                        handleServerControlFrame(udpData, payloadLen);

                    } else if (MediaFrame.isP2PControl(udpData)) {
                        handleP2PControlFrame(receiverPacket.getAddress(),
                                receiverPacket.getPort(), udpData, payloadLen);
                    } else {
                        Log.w(TAG, "Received and discarded unknown packet");
                    }
                } catch (PortUnreachableException e) {
                    Log.d(TAG,
                            "Port Unreachable Exception in Player...hope interface changes",
                            e);
                    Thread.sleep(50);
                    idleCount++;
                } catch (SocketTimeoutException e) {

                    // Each timeout is about 100 ms without packets. An outgoing call that never
                    // reached 2 active members more than 40000 ms after run() began ends as
                    // NobodyHome.
                    if ((!incomingCall_)
                            && (maxActiveCount < 2)
                            && (System.currentTimeMillis() - callStartTimestamp_ > 40000L)) {
                        callEndReason = "NobodyHome";
                        SessionManager.INSTANCE.nobodyHomeEndCall();
                    }

                    ++idleCount;
                    // 150 consecutive idle rounds (about 15 s) ask SessionManager to disconnect.
                    // More than 300 rounds (idleCount * 100 > 30000) stop the session directly.
                    if (idleCount >= 150) {
                        Log.d(TAG, "No packets for 15 seconds..hanging up.");
                        callEndReason = "NoHB";
                        SessionManager.INSTANCE.callDisconnected();
                    }
                    // Logs every 16th idle round.
                    if ((idleCount & 0xf) == 0) {
                        Log.d(TAG, "idleCount=" + idleCount);
                    }
                    if ((idleCount * PLAYER_UDP_SOCK_SO_TIMEOUT) > 30000) {
                        shouldRun_ = false;
                        Log.w(TAG, "Stopping session, idleCount reached "
                                + idleCount);
                    }
                }
            }
            Log.d(TAG, "ended player loop");
        } catch (Exception e) {
            Log.e(TAG, "player busted", e);
            callEndReason = "PlayerBusted";
            playerExceptionString = e.getMessage();
            shouldRun_ = false;
        } finally {
            Log.d(TAG, "player stopped");
        }
    }

    /**
     * Copies the payload after offset 10 into incomingVoiceFrame. The frame is dropped during a
     * PSTN call or muted playback, and duplicates are rejected by sequence number before playing.
     * Receiving an iLBC frame also forces this side's transmit encoding to iLBC.
     */
    public void handleIncomingVoiceFrame(byte[] udpData, int payloadLen) {
        short seqNumber = MediaFrame.getSeqNum(udpData);
        // Bounds check before the copy. Negative lengths come from datagrams shorter than 10
        // bytes, and anything over 5000 would overflow the buffer.
        if (payloadLen < 0 || payloadLen > incomingVoiceFrame.length) {
            Log.w(TAG, "Discarded voice packet with bad length: " + payloadLen);
            return;
        }
        System.arraycopy(udpData, 10,
                incomingVoiceFrame, 0, payloadLen);

        if (!pstnCallInProgress && !mutePlayback) {
            // Check for duplicates
            int seqIndex = (seqNumber & 0xFFFF) % dupePacketWindow;
            if (dupeAudioPackets[seqIndex] == seqNumber) {
                Log.d(TAG,
                        "Duplicate audio packet seen..sequence number: "
                                + seqNumber);
                duplicateAudioPacketCount++;
                return;
            }
            dupeAudioPackets[seqIndex] = seqNumber;

            if (MediaFrame.isIlbcPacket(udpData)) {
                if (transmitEncoding == 1) {
                    Log.d(TAG, "Changed transmit encoding from Opus To iLBC");
                }
                // The recorder thread reads this shared field, so the frames it sends next switch
                // to iLBC as well.
                transmitEncoding = 0;
                fdCodec.playIlbcFrame(incomingVoiceFrame, seqNumber);
            } else if (MediaFrame.isOpusPacket(udpData)) {
                fdCodec.playOpusFrame(incomingVoiceFrame, payloadLen,
                        seqNumber);
            } else {
                Log.d(TAG, "Unknown Voice Packet Received..");
            }
        }
    }

    /**
     * Accepts only link-check messages, only from the exact host and port the server last
     * reported, and only while at most 2 members are active. A link check marks the peer as heard
     * from, points the socket's peer destination at the sender, and sets sendToPeer from the
     * peer's own received flag. Direct sending therefore starts once both sides have heard each
     * other.
     */
    private void handleP2PControlFrame(InetAddress fromHost, int fromPort,
                                       byte[] udpData, int payloadLen) {
        InputStream bis = new ByteArrayInputStream(udpData,
                10, payloadLen);

        // More than 2 active members means a group call, where direct traffic is turned off.
        if (currentActiveCount > 2) {
            Log.e(TAG, "Skipping P2P Messages:" + currentActiveCount);
            p2pOff();
            return;
        }

        if (fromHost == null
                || !fromHost.getHostAddress().equals(this.peerHostServerView_)
                || fromPort != this.peerPortServerView_) {
            Log.w(TAG, "Skipping P2P Message from unexpected address");
            return;
        }

        try {
            TiklMessages.P2PControl p2pControlMsg = TiklMessages.P2PControl.parseFrom(bis);
            int mtype = p2pControlMsg.getType();

            if (mtype == PeerMessages.LINK_CHECK) {
                receivedFromPeer = true;
                VoiceUdpSocket.INSTANCE.setPeerDest(fromHost.getHostAddress(), fromPort);
                int peerGotMessages = p2pControlMsg.getP2Pvalue();
                if (peerGotMessages == 1) {
                    sendToPeer = true;
                } else
                    sendToPeer = false;
                Log.d(TAG, "Direct Peer Address: "
                        + fromHost.getHostAddress() + ":" + fromPort
                        + " received:" + receivedFromPeer + " send:"
                        + sendToPeer);
            } else {
                Log.e(TAG, "Unknown p2p control msg!");
            }
        } catch (IOException e) {
            Log.w(TAG, "Failed to parse P2PControl: ", e);
        }
    }

    /**
     * Server control payloads are read through a DecoratedInputStream with DataPlaneDataDecorator
     * before protobuf parsing, unlike P2P frames, which are parsed raw. A heartbeat is checked
     * before a peer address. Parse failures are logged and the packet is dropped.
     */
    private void handleServerControlFrame(byte[] udpData, int payloadLen) {
        InputStream bis = new DecoratedInputStream(
                DataPlaneDataDecorator.INSTANCE, new ByteArrayInputStream(
                udpData, 10, payloadLen));
        try {
            TiklMessages.SessionControlS sessionControlMsg = TiklMessages.SessionControlS.parseFrom(bis);
            if (sessionControlMsg.hasHeartbeat()) {
                TiklMessages.SessionServerHeartbeat hb = sessionControlMsg
                        .getHeartbeat();
                handleServerHeartbeat(hb);

            } else if (sessionControlMsg.hasPeerAddress()) {
                TiklMessages.HostAndPort peerAddress = sessionControlMsg
                        .getPeerAddress();
                handleIncomingPeerAddress(peerAddress);

            } else {
                Log.e(TAG, "Unknown session control msg!");
            }
        } catch (IOException e) {
            Log.w(TAG, "Failed to parse SessionControlS: ", e);
        }
    }

    /**
     * Compares the server's active count with currentActiveCount to play join or leave sounds,
     * then stores it. A rise above 2 forces iLBC, and a count above 2 turns P2P off. When
     * maxActiveCount first reaches 2, VoiceManager is notified for outgoing non-chatroom calls and
     * for chatrooms, never for incoming non-chatroom calls. Example: an outgoing call going from 1
     * to 2 active plays the join sound, stops the current sound and notifies call start.
     */
    private void handleServerHeartbeat(
            TiklMessages.SessionServerHeartbeat hb) {
        Log.d(TAG, "Handling server hb");
        totalHbCount++;
        lastHearbeatTimestamp_ = System.currentTimeMillis();
        int activecount = hb.getActiveMembersCount();

        if (activecount > currentActiveCount) {
            Log.d(TAG, "Somebody Joined the Call");
            if (activecount > 2) {
                Log.d(TAG, "Group Call..switch to iLBC");
                transmitEncoding = 0;
            }
            // Clearing the window on join or leave keeps previously stored sequence numbers from
            // dropping new frames as duplicates.
            initDeDupeArray();
            outGoingCallConnected();
            TiklSounds.getInstance().zenviroCallJoinSound();
        } else if (activecount < currentActiveCount) {
            Log.d(TAG, "Somebody dropped off the call..");
            initDeDupeArray();
            TiklSounds.getInstance().zenviroCallLeftSound();
        }

        currentActiveCount = activecount;

        if (currentActiveCount > 2) {
            p2pOff();
        }

        if (currentActiveCount > maxActiveCount) {
            maxActiveCount = currentActiveCount;
            if (maxActiveCount == 2 && !incomingCall_ && !isChatroom) {
                VoiceManager.INSTANCE.notifyCallStarted();

            } else if (maxActiveCount == 2 && isChatroom) {
                VoiceManager.INSTANCE.notifyCallStarted();
            }
        }

        List<TiklMessages.SessionMemberState> activeMembersList = hb
                .getActiveMembersList();
        TiklMessages.GlobalizedNumberList inactiveMembers = hb
                .getInactiveMembers();
        // Member updates are withheld while an outgoing call is still dialing.
        if (!isDialing()) {
            SessionManager.INSTANCE.onCallMembersUpdated(
                    activeMembersList, inactiveMembers);
        }
        // Uses activecount from this heartbeat, so it stays consistent with currentActiveCount.
        callParticipantCount = inactiveMembers.getGlobalizedNumberCount()
                + activecount;

    }

    private void outGoingCallConnected() {
        Log.d(TAG, "Phone call Connected...");
        TiklSounds.getInstance().stopSound();
    }

    public boolean isRunning() {
        return shouldRun_;
    }

    int getSessionId() {
        return sessionId_;
    }

    String getServerHost() {
        return serverHost_;
    }

    int getServerPort() {
        return serverPort_;
    }

    /**
     * Goes straight to the peer only when both link-check flags are set; otherwise it goes to the
     * media server. Send errors are logged and the frame is lost without ending the call.
     */
    private void sendTxFrame(MediaFrame mf) {
        try {
            txpacket.setData(mf.asRawBytes(), 0, mf.getTotalSize());
            if (sendToPeer && receivedFromPeer)
                VoiceUdpSocket.INSTANCE.sendToPeer(txpacket);
            else
                VoiceUdpSocket.INSTANCE.send(txpacket);
        } catch (IOException e) {
            Log.e(TAG, "Error when sending media frame...", e);
        }
    }

    /**
     * Switches the speaker on a new single-thread executor so the caller does not block; the
     * request is ignored once the session has stopped.
     */
    public void setSpeakerMode(final boolean speakerOn) {
        if (shouldRun_) {
            Runnable speakerTask = new Runnable() {
                @Override
                public void run() {
                    fdCodec.setSpeakerOn(speakerOn);
                }
            };
            Executors.newSingleThreadExecutor().execute(speakerTask);
        }
    }

    private void redoUdpSocket() throws SocketException, UnknownHostException,
            IOException {
        // establishSocket closes the old socket first; the player picks up the new one on its next
        // receive.
        VoiceUdpSocket.INSTANCE.establishSocket();
        p2pOff();
        // Makes the next peer address from the server count as a change.
        peerHostServerView_ = "";
        // Heartbeats punch a path through the new socket.
        puncherService_.sendHeartbeat(false);
        puncherService_.sendHeartbeat(false);
        puncherService_.sendHeartbeat(false);
        Log.d(TAG, "UDP socket is redone");
    }

    /**
     * Called from play() and on membership changes, and both run on the player thread.
     */
    private void initDeDupeArray() {
        Log.d(TAG, "Duplicate array initialized...");
        for (int i = 0; i < dupePacketWindow; i++) {
            dupeAudioPackets[i] = -1;
        }
    }

    private void p2pOff() {
        sendToPeer = false;
        receivedFromPeer = false;
    }

    /**
     * Handles the server's report of the other member's address, ignored during group calls. A
     * changed address resets P2P, is stored, becomes the socket's peer destination and gets three
     * link checks. Every report, changed or not, sends one more link check, so repeated server
     * reports keep probing the peer. Any '/' characters in the host are removed before comparison.
     */
    private void handleIncomingPeerAddress(TiklMessages.HostAndPort peerAddress) {

        if (currentActiveCount > 2) {
            Log.e(TAG, "Peer Address skipped currentActiveCount:" + currentActiveCount);
            p2pOff();
            return;
        }

        String address = peerAddress.getHost().replace("/", "");
        int port = peerAddress.getPort();
        try {
            Log.d(TAG, "Handling peer address from server " + address + ":"
                    + port);
            if (!address.equals(this.peerHostServerView_)
                    || this.peerPortServerView_ != port) {
                Log.d(TAG, "Server sees a change in peer...");
                p2pOff();
                this.peerHostServerView_ = address;
                this.peerPortServerView_ = port;
                VoiceUdpSocket.INSTANCE.setPeerDest(this.peerHostServerView_,
                        this.peerPortServerView_);
                sendPeerLinkCheckMessage();
                sendPeerLinkCheckMessage();
                sendPeerLinkCheckMessage();
            }
            if (!receivedFromPeer)
                Log.d(TAG, "LinkCheck to: " + this.peerHostServerView_
                        + ":" + this.peerPortServerView_ + " received:"
                        + receivedFromPeer + " send:" + sendToPeer);
            sendPeerLinkCheckMessage();
        } catch (UnknownHostException e) {
            Log.d(TAG, "Unnownknown host exception" + e);
        }
    }

    /**
     * Each link check carries receivedFromPeer, telling the peer whether this side has heard from
     * it. Send failures are only logged.
     */
    private void sendPeerLinkCheckMessage() {
        DatagramPacket linkCheck = PeerMessages
                .buildPeerLinkCheckMessage(receivedFromPeer);
        try {
            VoiceUdpSocket.INSTANCE.sendToPeer(linkCheck);
        } catch (Exception e) {
            Log.d(TAG, "Error sending peer message:" + e);
        }
    }

    /**
     * True for a running outgoing call where no second member has been active yet.
     */
    public boolean isDialing() {
        return isRunning() && !incomingCall_ && maxActiveCount < 2;
    }

    /**
     * Runs the receive side at urgent-audio priority, re-entering play() while shouldRun_ holds.
     */
    private class PlayerThread extends Thread {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            while (shouldRun_) {
                play();
            }
        }
    }

}
