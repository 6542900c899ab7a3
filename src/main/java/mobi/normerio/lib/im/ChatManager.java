/*
 * Handles chat traffic in both directions for the app-wide singleton. Outgoing messages are
 * written to ControlRxTx, and each one is parked in ackCache under its msgId. After UNACK_RETRY ms
 * a background timeout fires, and whichever of a server ack or this timeout removes the entry
 * first decides whether AsyncMessageManager hears success or failure. Incoming messages are routed
 * by media type: most go straight to AsyncMessageManager, while type 11 is turned into a
 * MediaMessage whose attachment MediaReceiver downloads. Client acks from other users are
 * forwarded as delivery receipts.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.phone.GlobalizedNumberFactory;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.util.LRUCache;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatMessageAck;
import mobi.normerio.lib.wire.control.TiklMessage;
import mobi.raltetec.wire.control.TiklMessages;

public enum ChatManager {

    INSTANCE;

    public final static String TAG = "ChatManager";
    public final static int UNACK_RETRY = 15000;
    /**
     * Holds messages sent but not yet acknowledged by the server, keyed by msgId; entries leave
     * through processServerAck or sendMessageTimeout.
     */
    private static final int ACK_CACHE_SIZE = 25600;
    private static final LRUCache<Integer, SuperChatMessage> ackCache =
            new LRUCache<Integer, SuperChatMessage>(ACK_CACHE_SIZE);

    /**
     * A null or empty extension keeps the generic name from ChatUtils; any other extension asks
     * ChatUtils for a name built from it.
     */
    public static String getAttachmentFileName(String ext) {
        String fname = ChatUtils.getNextGenericFileName();

        if (ext != null) {
            if (ext.compareToIgnoreCase("") == 0) {
                Log.v(TAG, "Empty extension found..using generic file name for attachment");
            } else {
                fname = ChatUtils.getNextFileNameWithExt(ext);
            }
        }

        return fname;
    }

    /**
     * Messages are checked in order and the first match wins. A chat message addressed to more
     * than one recipient is acked and dropped. Otherwise media type 0 goes to text, 20 to image,
     * 30 to video, 11 to media download and 1000 to generic. Any other type is silently ignored.
     */
    public synchronized void addIncomingMessage(final SuperChatMessage msg)
            throws GlobalizedNumberFactory.GlobalizedNumberFactoryException {

        if (msg.isChatMessage() && msg.getChatMessage() != null && msg.getChatMessage().to.length > 1) {
            Log.w(TAG, "Got a legacy chat message to a legacy group thread.");
            INSTANCE.sendAck(msg.getMsgId(), msg.getFrom());
            return;
        } else if (msg.getMediaType() == 0) {
            processReceiveTextMessage(msg);
        } else if (msg.getMediaType() == 20) {
            processReceiveImageMessage(msg);
        } else if (msg.getMediaType() == 30) {
            processReceiveVideoMessage(msg);
        } else if (msg.getMediaType() == 11) {
            final MediaMessage myMsg = buildIncomingMediaMessage(msg);
            ChatManager.INSTANCE.processMediaMsg(myMsg);
        } else if (msg.getMediaType() == 1000){
            processReceiveGenericMessage(msg);
        }
    }

    /**
     * The ack names this device's non-sub-id gnum as sender and goes back to the original sender
     * over the control connection.
     */
    public void sendAck(final int msgId, final GlobalizedNumber to) {
        ChatMessageAck myAck = new ChatMessageAck();
        myAck.msgId = msgId;
        myAck.from = VoiceManager.INSTANCE.getMyNonSubIdGnum();
        myAck.to = to;
        ControlRxTx.getInstance().writeMesg(myAck);
    }

    /**
     * Removing the entry means a later sendMessageTimeout for the same msgId finds nothing, so a
     * message gets either a success or a failure notification, never both. An ack for an unknown
     * or already timed-out id is ignored.
     */
    public synchronized void processServerAck(TiklMessages.ChatMessageServerAck ack) {
        String msgId = (Integer.toString(ack.getMsgId()));
        Log.d(TAG, "process Server Ack");
        if (ackCache.containsKey(ack.getMsgId())) {
            SuperChatMessage msg = ackCache.remove(ack.getMsgId());
            if (msg != null) {
                AsyncMessageManager.INSTANCE.notifySendMessageSuccess(msg);
            }
        }
    }

    /**
     * Acks from this user's own id are skipped, so the user's other devices do not produce
     * delivery receipts. A gnum that maps to no user id still counts as a receipt.
     */
    public synchronized void processClientAck(TiklMessages.ChatMessageAck ack) {
        Log.d(TAG, "processClientAck");

        GlobalizedNumber fromGnum = MsgConverter.pb2jGlobalizedNumber(ack.getFrom());

        String fromUser = VoiceManager.INSTANCE.getUserIdFromGnum(fromGnum);
        String myUserId = VoiceManager.INSTANCE.getMyUserId();
        if ((fromUser == null) || (!fromUser.equals(myUserId))) {
            AsyncMessageManager.INSTANCE.notifyReceivedDeliveryAck(ack.getMsgId(), fromGnum);
        }
    }

    private MediaMessage buildIncomingMediaMessage(SuperChatMessage chtmsg) {
        MediaMessage mm = buildMediaMessage(chtmsg, null, null);
        mm.attachMentPath = null;
        mm.previewPath = null;
        return mm;
    }

    /**
     * chtmsg is changed in place: its sender is replaced by an unverified gnum with the same
     * country code and phone number, and a missing location becomes (0.0, 0.0).
     */
    private MediaMessage buildMediaMessage(SuperChatMessage chtmsg, String path, String previewPath) {
        MediaMessage mm = new MediaMessage(chtmsg.isChatroomChatMessage());
        mm.superChatMessage = chtmsg;

        mm.superChatMessage.setFrom(GlobalizedNumberFactory.unverifiedInstance(
                chtmsg.getFrom().countryCode_, chtmsg.getFrom().phoneNumber_));

        Log.d(TAG, "building message from: " + mm.superChatMessage.getFrom());

        mm.attachMentPath = path;
        mm.previewPath = previewPath;

        if (mm.superChatMessage.getLocation() == null) {
            Log.d(TAG, "location was null, setting to 0,0");
            mm.superChatMessage.setLocation(new ChatMessage.Location(0.0, 0.0));
        }

        return mm;
    }

    private void processMediaMsg(MediaMessage myMsg) {
        String ext = myMsg.superChatMessage.getAttachmentExt();
        // An extension containing '/' or '\' could turn the file name into a path, so it is
        // dropped and a generic name is used instead.
        if (ext != null && (ext.indexOf('/') >= 0 || ext.indexOf('\\') >= 0)) {
            Log.w(TAG, "Attachment extension is not a plain extension..using generic file name");
            ext = null;
        }
        String fname = ChatManager.getAttachmentFileName(ext);
        myMsg.attachMentPath = null;
        Log.v(ChatManager.TAG, "Filename generated for Multimedia Message is " + fname);
        Log.v(ChatManager.TAG, "Received Message Url " + myMsg.superChatMessage.getUrl());

        // A download starts only when a URL is present and the message is voice, image or video;
        // if the URL is null, nothing happens and attachMentPath stays null.
        if (myMsg.superChatMessage.getUrl() != null) {
            if (MediaTypes.isVoice(myMsg.superChatMessage) ||
                MediaTypes.isImage(myMsg.superChatMessage) ||
                MediaTypes.isVideo(myMsg.superChatMessage)) {
                Log.v(TAG, "Starting media receiving thread...");
                myMsg.previewPath = null;
                myMsg.attachMentPath = fname;
                MediaReceiver mediarec = new MediaReceiver(myMsg);
                mediarec.downloadFullMedia();
            } else {
                Log.e(ChatManager.TAG, "Received an invalid media message");
            }
        }
    }

    /**
     * Chatroom messages send their chatroom form and all others send the direct chat form; both
     * share the same ack tracking below.
     */
    public synchronized void sendMessage(SuperChatMessage msg) {
        TiklMessage tiklMessage;
        if (msg.isChatroomChatMessage()) {
            tiklMessage = msg.getChatroomChatMessage();
        } else {
            tiklMessage = msg.getChatMessage();
        }

        // send the message
        Log.d(TAG, "sendMessage msg: " + msg.getMessage() + " isChatroom: " + msg.isChatroomChatMessage());
        ControlRxTx.getInstance().writeMesg(tiklMessage);

        Log.v(TAG, "Sent chat message id: " + msg.getMsgId() + " :" + msg.getMessage());

        final Integer msgId = msg.getMsgId();
        // The message is cached after it is written. The boxed msgId is captured so the delayed
        // timeout, about 15 s later, looks up the same key.
        ackCache.put(msgId, msg);
        BackgroundRunner.runWithDelay(new Runnable() {
            @Override
            public void run() {
                sendMessageTimeout(msgId);
            }
        }, UNACK_RETRY);
    }

    /**
     * Synchronized like processServerAck so the remove-and-notify cannot interleave with an ack; a
     * null result means the ack already arrived.
     */
    public synchronized void sendMessageTimeout(final Integer msgId) {
        SuperChatMessage msg = ackCache.remove(msgId);
        if (msg != null) {
            AsyncMessageManager.INSTANCE.notifySendMessageFailure(msg, ArcError.TIMEOUT);
        }
    }

    private synchronized void processReceiveImageMessage(SuperChatMessage scm) {
        AsyncMessageManager.INSTANCE.notifyReceivedImageMessage(scm);
    }

    private synchronized void processReceiveVideoMessage(SuperChatMessage scm) {
        AsyncMessageManager.INSTANCE.notifyReceivedVideoMessage(scm);
    }

    private synchronized void processReceiveTextMessage(SuperChatMessage scm) {
        AsyncMessageManager.INSTANCE.notifyReceivedTextMessage(scm);
    }

    private synchronized void processReceiveGenericMessage(SuperChatMessage scm){
        AsyncMessageManager.INSTANCE.notifyReceivedGenericMessage(scm);
    }

}
