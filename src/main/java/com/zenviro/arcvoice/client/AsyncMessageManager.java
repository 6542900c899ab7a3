/*
 * Turns app requests into outgoing chat messages, voice recordings and mute/block control
 * requests, and turns network results back into callbacks on the registered handlers. init stores
 * a save path and two handlers in static fields, and each notify method checks its handler for
 * null, so callbacks made before init are dropped. Text and transparent messages are built as
 * SuperChatMessage and passed straight to ChatManager. Image, video and voice messages are built
 * as MediaMessage, wrapped in a PendingChatMsgDescriptor and sent by a MediaSender on a background
 * runner. Mute, block and state-query requests are stored in concurrent maps keyed by a random
 * message id and sent through ControlRxTx. A delayed runnable then removes the same key, so
 * removal from the shared map decides whether an ack or a timeout does the reporting.
 */
package com.zenviro.arcvoice.client;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcFileEventHandler;
import com.zenviro.arcvoice.messaging.ArcAudioMessage;
import com.zenviro.arcvoice.messaging.ArcImageMessage;
import com.zenviro.arcvoice.messaging.ArcMessagingHandler;
import com.zenviro.arcvoice.messaging.ArcMutedState;
import com.zenviro.arcvoice.messaging.ArcTextMessage;
import com.zenviro.arcvoice.messaging.ArcTransparentMessage;
import com.zenviro.arcvoice.messaging.ArcVideoMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import mobi.normerio.lib.im.AudioRecorder;
import mobi.normerio.lib.im.ChatManager;
import mobi.normerio.lib.im.ChatUtils;
import mobi.normerio.lib.im.DirectMediaReceiver;
import mobi.normerio.lib.im.DirectMediaSender;
import mobi.normerio.lib.im.MediaMessage;
import mobi.normerio.lib.im.MediaSender;
import mobi.normerio.lib.im.PendingChatMsgDescriptor;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.phone.PermissionsUtils;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.wire.control.ChatControl;
import mobi.normerio.lib.wire.control.ChatControlReqM;
import mobi.normerio.lib.wire.control.ChatControlStatusReqM;
import mobi.normerio.lib.wire.control.ChatKeyPair;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;

/**
 * Single-element enum, so INSTANCE is the only instance. Its state is split between static fields
 * (handlers, save path, random generator) and instance fields (recording flag and the three
 * pending-request maps).
 */
public enum AsyncMessageManager {

    INSTANCE;

    private static final String TAG = "AsyncMessageManager";
    /**
     * Delay handed to BackgroundRunner.runWithDelay for every mute, block and state-query timeout.
     * A mute or block ack arriving after it finds its request already removed and produces no
     * callback.
     */
    public static final long MESSAGE_DELIVERY_TIMEOUT = 15000;
    /**
     * Seeded from the clock and shared by every id request. generateMessageId can return any int,
     * negative values included. Two requests can get the same id, and then the later put replaces
     * the earlier pending entry.
     */
    private static final Random ranGen = new Random(System.currentTimeMillis());
    /**
     * The handler fields and savePath are written only by init and read by the send, notify and
     * timeout paths. Until init runs they are null.
     */
    private static ArcFileEventHandler fileEventHandler;
    private static ArcMessagingHandler arcMessagingHandler;
    private static String savePath;
    /**
     * Fixed body text set on every image, video and voice message, since their content is the
     * attachment rather than the text.
     */
    private static final String MEDIA_MESSAGE_TEXT = "MediaMsg";
    /**
     * volatile, so a value written by the thread that starts or stops a recording is seen by
     * threads polling getCurrentRecordingVolume or isRecording.
     */
    private volatile boolean isRecording = false;
    /**
     * Mute and block requests awaiting an ack, keyed by message id. muteMessages and blockMessages
     * put entries in. chatControlAck and chatControlReqMessagesTimeout both take them out with
     * remove, which hands a given entry to only one caller.
     */
    private final ConcurrentHashMap<Integer,ChatControlReqM>
            pendingChatControlReq = new ConcurrentHashMap<Integer,ChatControlReqM>();
    /**
     * State queries about users awaiting a response. They are kept apart from group queries so
     * getMutedStatesTimeout can tell which failure callback to fire and whether to map keys back
     * to user ids.
     */
    private final ConcurrentHashMap<Integer,ChatControlStatusReqM>
            pendingUserChatControlQuery = new ConcurrentHashMap<Integer,ChatControlStatusReqM>();
    /**
     * State queries about chatrooms awaiting a response, keyed by the same random ids as the user
     * map.
     */
    private final ConcurrentHashMap<Integer,ChatControlStatusReqM>
            pendingGroupChatControlQuery = new ConcurrentHashMap<Integer,ChatControlStatusReqM>();

    /**
     * Stops any running recording before replacing the save path and handlers, so a recorder
     * started under earlier settings does not keep running. Passing a null handler silences that
     * handler's callbacks from then on.
     */
    public void init(String path, ArcFileEventHandler handler, ArcMessagingHandler mHandler) {
        stopRecording();
        savePath = path;
        fileEventHandler = handler;
        arcMessagingHandler = mHandler;
    }

    /**
     * Static, so code outside the singleton can read the folder passed to init. Returns null
     * before init.
     */
    public static String getAttachmentSavePath() {
        return savePath;
    }

    /**
     * Returns at once, since the upload itself runs on a background runner.
     */
    public void uploadVoiceFile(String path) {
        BackgroundRunner.run(new DirectMediaSender(path));
    }

    /**
     * Always uses the VOICE_SPEEX media type; downloadMediaFile is the same call with the type
     * chosen by the caller.
     */
    public void downloadVoiceFile(String url, String path) {
        BackgroundRunner.run(new DirectMediaReceiver(url, path, ChatMessage.MediaType.VOICE_SPEEX));
    }

    //for images
    private MediaMessage createImageMessage(int msgId, String path, String previewFilePath, String recipientId, boolean isGroup) {
        // Returns null after reporting INVALID_FILE when the path is null or empty. Otherwise it
        // builds an IMAGE message addressed either to a chatroom id or to one number made from the
        // user id.
        MediaMessage mm = null;
        if (path != null && !path.equals("")) {
            File attachmentFile;
            try {
                attachmentFile = new File(path);
            } catch (Exception ex) {
                notifySendImageMessageFailure(msgId, ArcError.INVALID_FILE);
                return mm;
            }

            // The branch below writes the recipient into the chatroom part when isGroup is true
            // and into the to list otherwise, matching the flag passed here.
            mm = new MediaMessage(isGroup);

            if (isGroup) {
                (mm.superChatMessage.getChatroomChatMessage()).chatroomId = recipientId;
            } else {
                // createGnum turns the plain user id into the number form the to field holds. The
                // array has exactly one entry, so each message has a single recipient.
                GlobalizedNumber recipientGnum = VoiceManager.INSTANCE.createGnum(recipientId);
                (mm.superChatMessage.getChatMessage()).to = new GlobalizedNumber[] {recipientGnum};
            }

            // The local file path and preview path are kept on the MediaMessage itself, while
            // sender, id, type, size and extension go on the wire message.
            mm.attachMentPath = path;
            mm.previewPath = previewFilePath;
            mm.superChatMessage.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
            mm.superChatMessage.setMsgId(msgId);
            mm.superChatMessage.setMediaType(ChatMessage.MediaType.IMAGE);
            mm.superChatMessage.setMessage(MEDIA_MESSAGE_TEXT);
            // File.length() returns 0 for a file that does not exist, so a missing file is not
            // rejected at this point. The cast to int wraps sizes above Integer.MAX_VALUE bytes.
            mm.superChatMessage.setAttachmentSize((int) attachmentFile.length());
            mm.superChatMessage.setAttachmentExt(ChatUtils.getFileNameExtension(path));
        } else {
            notifySendImageMessageFailure(msgId, ArcError.INVALID_FILE);
        }

        return mm;
    }

    /**
     * Same shape as createImageMessage but with no preview, plus a duration check and a length
     * field. Every null return has already been reported through notifySendAudioMessageFailure.
     */
    private MediaMessage createVoiceMessage(int msgId, String path, String recipientId, boolean isGroup) {
        MediaMessage mm = null;
        if (path != null && !path.equals("")) {
            File attachmentFile;
            try {
                attachmentFile = new File(path);
            } catch (Exception ex) {
                notifySendAudioMessageFailure(msgId, ArcError.INVALID_FILE);
                return mm;
            }

            // Duration is read from the file before any message is built, so a recording that is
            // too long never reaches the sender.
            int mediaLengthSeconds = AudioRecorder.getFileDurationSeconds(attachmentFile);
            // The comparison is strictly greater: a file exactly MAX_REC_TIME seconds long is
            // accepted. Over the limit, the method logs the duration, reports
            // AUDIO_MESSAGE_TOO_LARGE and returns mm still null.
            if (mediaLengthSeconds > AudioRecorder.MAX_REC_TIME) {
                Log.e(TAG, "media length seconds: " + mediaLengthSeconds);
                notifySendAudioMessageFailure(msgId, ArcError.AUDIO_MESSAGE_TOO_LARGE);
            } else {
                mm = new MediaMessage(isGroup);

                if (isGroup) {
                    (mm.superChatMessage.getChatroomChatMessage()).chatroomId = recipientId;
                } else {
                    GlobalizedNumber recipientGnum = VoiceManager.INSTANCE.createGnum(recipientId);
                    (mm.superChatMessage.getChatMessage()).to = new GlobalizedNumber[] {recipientGnum};
                }

                mm.attachMentPath = path;
                mm.superChatMessage.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
                mm.superChatMessage.setMsgId(msgId);
                mm.superChatMessage.setMediaType(ChatMessage.MediaType.VOICE_SPEEX);
                // Duration in seconds. notifyReceivedVoiceMessage reads it back with getLength on
                // the receiving side.
                mm.superChatMessage.setLength(mediaLengthSeconds);
                mm.superChatMessage.setMessage(MEDIA_MESSAGE_TEXT);
                mm.superChatMessage.setAttachmentSize((int) attachmentFile.length());
                mm.superChatMessage.setAttachmentExt(ChatUtils.getFileNameExtension(path));
            }
        } else {
            notifySendAudioMessageFailure(msgId, ArcError.INVALID_FILE);
        }

        return mm;
    }

    //for video
    private MediaMessage createVideoMessage(int msgId, String path, String previewFilePath, String recipientId, boolean isGroup) {
        // Same steps as createImageMessage with media type VIDEO. Failures go to
        // notifySendVideoMessageFailure instead.
        MediaMessage mm = null;
        if (path != null && !path.equals("")) {
            File attachmentFile;
            try {
                attachmentFile = new File(path);
            } catch (Exception ex) {
                notifySendVideoMessageFailure(msgId, ArcError.INVALID_FILE);
                return mm;
            }

            mm = new MediaMessage(isGroup);

            if (isGroup) {
                (mm.superChatMessage.getChatroomChatMessage()).chatroomId = recipientId;
            } else {
                GlobalizedNumber recipientGnum = VoiceManager.INSTANCE.createGnum(recipientId);
                (mm.superChatMessage.getChatMessage()).to = new GlobalizedNumber[] {recipientGnum};
            }

            mm.attachMentPath = path;
            mm.previewPath = previewFilePath;
            mm.superChatMessage.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
            mm.superChatMessage.setMsgId(msgId);
            mm.superChatMessage.setMediaType(ChatMessage.MediaType.VIDEO);
            mm.superChatMessage.setMessage(MEDIA_MESSAGE_TEXT);
            mm.superChatMessage.setAttachmentSize((int) attachmentFile.length());
            mm.superChatMessage.setAttachmentExt(ChatUtils.getFileNameExtension(path));
        } else {
            notifySendVideoMessageFailure(msgId, ArcError.INVALID_FILE);
        }

        return mm;
    }

    /**
     * The four audio file callbacks go to fileEventHandler, not arcMessagingHandler, and are
     * dropped when it is null.
     */
    public void notifyAudioFileUploadFailure(String filePath, ArcError arcError) {
        if (fileEventHandler != null) {
            fileEventHandler.onAudioFileUploadFailure(filePath, arcError);
        }
    }

    public void notifyAudioFileUploadSuccess(String url, String filePath) {
        if (fileEventHandler != null) {
            fileEventHandler.onAudioFileUploadSuccess(url, filePath);
        }
    }

    public void notifyAudioFileDownloadFailure(String url, String filePath, ArcError arcError, Exception e) {
        if (fileEventHandler != null) {
            fileEventHandler.onAudioFileDownloadFailure(url, filePath, arcError, e);
        }
    }

    public void notifyAudioFileDownloadSuccess(String url, String filePath) {
        if (fileEventHandler != null) {
            fileEventHandler.onAudioFileDownloadSuccess(url, filePath);
        }
    }


    /**
     * Image and video download results go to arcMessagingHandler rather than fileEventHandler.
     */
    public void notifyImageFileDownloadSuccess(String url, String filePath) {
        if (arcMessagingHandler != null) {
            arcMessagingHandler.onImageFileDownloadSuccess(url, filePath);
        }
    }

    /**
     * The exception argument is not forwarded; the handler receives only url, path and error.
     */
    public void notifyImageFileDownloadFailure(String url, String filePath, ArcError arcError, Exception e) {
        if (arcMessagingHandler != null) {
            arcMessagingHandler.onImageFileDownloadFailure(url, filePath, arcError);
        }
    }

    public void notifyVideoFileDownloadSuccess(String url, String filePath) {
        if (arcMessagingHandler != null) {
            arcMessagingHandler.onVideoFileDownloadSuccess(url, filePath);
        }
    }

    /**
     * As with images, the exception is not passed on to the handler.
     */
    public void notifyVideoFileDownloadFailure(String url, String filePath, ArcError arcError, Exception e) {
        if (arcMessagingHandler != null) {
            arcMessagingHandler.onVideoFileDownloadFailure(url, filePath, arcError);
        }
    }

    /**
     * The checks run in order: permissions, then a null path, then whether the file can be opened
     * for writing. The first check that fails reports to audioRecorderHandler, if one is given,
     * and recording does not start.
     */
    public void startRecording(String filePath, ArcAudioRecorderHandler audioRecorderHandler) {
        if (!PermissionsUtils.checkArcVoicePermissions(VoiceManager.INSTANCE.appLevelContext)) {
            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(filePath, ArcError.INVALID_PERMISSIONS);
            }
        } else if (filePath == null) {
            Log.d(TAG, "SD Unavailable");
            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(filePath, ArcError.INVALID_FILE);
            }
        } else {
            try {
                File f = new File(filePath);
                // Opening a FileOutputStream creates the file, or truncates an existing one. It
                // throws when the location cannot be written, and that is how a bad path is caught
                // before the recorder starts.
                new FileOutputStream(f);
            } catch (Exception e) {
                e.printStackTrace();
                if (audioRecorderHandler != null) {
                    audioRecorderHandler.onAudioRecordingFailed(filePath, ArcError.INVALID_FILE);
                }
                return;
            }

            // The flag is set before the recorder starts, so volume polls reach the recorder as
            // soon as it runs. null is passed for the PCM path, so only filePath is given to the
            // recorder.
            isRecording = true;
            AudioRecorder.startRecording(filePath, null, audioRecorderHandler);
        }
    }

    /**
     * Variant that also takes a PCM output path. A null in either path reports INVALID_FILE, and
     * both files are probed. Any failure, including one on the PCM file, is reported with
     * filePath.
     */
    public void startRecording(String filePath, String pcmFilePath, ArcAudioRecorderHandler audioRecorderHandler) {
        if (!PermissionsUtils.checkArcVoicePermissions(VoiceManager.INSTANCE.appLevelContext)) {
            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(filePath, ArcError.INVALID_PERMISSIONS);
            }
        } else if (filePath == null || pcmFilePath == null) {
            Log.d(TAG, "SD Unavailable");
            if (audioRecorderHandler != null) {
                audioRecorderHandler.onAudioRecordingFailed(filePath, ArcError.INVALID_FILE);
            }
        } else {
            try {
                File f = new File(filePath);
                new FileOutputStream(f);
                File f1 = new File(pcmFilePath);
                new FileOutputStream(f1);
            } catch (Exception e) {
                if (audioRecorderHandler != null) {
                    audioRecorderHandler.onAudioRecordingFailed(filePath, ArcError.INVALID_FILE);
                }
                return;
            }

            // Same ordering as the single-file form: the flag is set first, then both paths go to
            // the recorder.
            isRecording = true;
            AudioRecorder.startRecording(filePath, pcmFilePath, audioRecorderHandler);
        }
    }

    /**
     * Clears the flag before stopping the recorder, so volume polls return 0.0 from here on. init
     * calls it unconditionally, even when nothing is recording.
     */
    public void stopRecording() {
        isRecording = false;
        AudioRecorder.stopRecording();
    }

    /**
     * Returns 0.0 without asking the recorder when no recording was started or after
     * stopRecording.
     */
    public double getCurrentRecordingVolume() {
        if (!isRecording) {
            return 0.0;
        }
        return AudioRecorder.getCurrentRecordingVolume();
    }

    public boolean isRecording() {
        return isRecording;
    }


    /**
     * With an empty or null recipient, this reports INVALID_GROUP_ID for chatrooms and
     * INVALID_USER_ID otherwise, or does nothing when no handler is set. Otherwise it builds a
     * TEXT message, applies the persist and push options, and hands it to ChatManager.
     */
    public void sendTextMessage(String recipientId, int msgId, String text, boolean isChatroom,
                                boolean shouldPersist, boolean shouldPush, String pushString, String pushRingtone) {
        if (recipientId == null || recipientId.equals("")) {
            if (arcMessagingHandler == null) {
                return;
            }
            if (isChatroom) {
                arcMessagingHandler.onSendTextMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
            } else {
                arcMessagingHandler.onSendTextMessageFailure(msgId, ArcError.INVALID_USER_ID);
            }
        } else {
            SuperChatMessage chatMsg = createSuperChatMessage(msgId, text, recipientId, ChatMessage.MediaType.TEXT, isChatroom);
            if (chatMsg == null) {
                Log.e(TAG, "SuperChatMessage is null");
                arcMessagingHandler.onSendTextMessageFailure(msgId, ArcError.INVALID_USER_ID);
            } else {
                // Delivery options are set before the message is handed to ChatManager, so it goes
                // out with them.
                chatMsg.setDeliveryControl(shouldPersist, shouldPush, pushString, pushRingtone);
                ChatManager.INSTANCE.sendMessage(chatMsg);
            }
        }
    }

    public void sendImageMessage(String recipientId, int msgId, String imagePath,
                                 String previewFilePath, boolean isChatroom,
                                 boolean shouldPersist, boolean shouldPush,
                                 String pushString, String pushRingtone) {
        // Recipient failures go through notifySendImageMessageFailure, which checks the handler
        // itself, unlike the direct handler calls in sendTextMessage.
        if (recipientId == null || recipientId.equals("")) {
            if (isChatroom) {
                notifySendImageMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
            } else {
                notifySendImageMessageFailure(msgId, ArcError.INVALID_USER_ID);
            }
        } else {
            MediaMessage mediaMessage = createImageMessage(msgId, imagePath, previewFilePath, recipientId, isChatroom);
            // No failure callback here, because every null return from createImageMessage has
            // already notified the handler.
            if (mediaMessage == null) {
                Log.e(TAG, "SuperChatMessage is null");
            } else {
                mediaMessage.superChatMessage.setDeliveryControl(shouldPersist, shouldPush,
                                                                 pushString, pushRingtone);
                // The message is wrapped in a PendingChatMsgDescriptor and run by a MediaSender on
                // a background runner, so this method returns before any upload starts.
                PendingChatMsgDescriptor pendingChatMsg = new PendingChatMsgDescriptor(mediaMessage);
                BackgroundRunner.run(new MediaSender(pendingChatMsg));
            }
        }
    }

    public void sendVideoMessage(String recipientId, int msgId, String videoPath, String previewFilePath, boolean isChatroom,
                                 boolean shouldPersist, boolean shouldPush, String pushString, String pushRingtone) {
        // Same flow as sendImageMessage with a VIDEO message, and failures reported through
        // notifySendVideoMessageFailure.
        if (recipientId == null || recipientId.equals("")) {
            if (isChatroom) {
                notifySendVideoMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
            } else {
                notifySendVideoMessageFailure(msgId, ArcError.INVALID_USER_ID);
            }
        } else {
            MediaMessage mediaMessage = createVideoMessage(msgId, videoPath, previewFilePath,  recipientId, isChatroom);
            // No failure callback here, because every null return from createVideoMessage has
            // already notified the handler.
            if (mediaMessage == null) {
                Log.e(TAG, "SuperChatMessage is null");
            } else {
                mediaMessage.superChatMessage.setDeliveryControl(shouldPersist, shouldPush,
                                                                 pushString, pushRingtone);
                PendingChatMsgDescriptor pendingChatMsg = new PendingChatMsgDescriptor(mediaMessage);
                BackgroundRunner.run(new MediaSender(pendingChatMsg));
            }
        }
    }

    /**
     * Argument order differs from the other send methods: msgId comes before recipientId. A null
     * result from createVoiceMessage has already been reported, so only a log line follows.
     */
    public void sendVoiceMessage(int msgId, String recipientId, String path, boolean isGroup,
                             boolean shouldPersist, boolean shouldPush,
                             String pushString, String pushRingtone) {
        if (recipientId == null || recipientId.equals("")) {
            if (isGroup) {
                notifySendAudioMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
            } else {
                notifySendAudioMessageFailure(msgId, ArcError.INVALID_USER_ID);
            }
        } else {
            MediaMessage mediaMessage  = createVoiceMessage(msgId, path, recipientId, isGroup);
            if (mediaMessage == null) {
                Log.e(TAG, "media message is null");
            } else {
                mediaMessage.superChatMessage.setDeliveryControl(shouldPersist, shouldPush,
                                                                 pushString, pushRingtone);
                PendingChatMsgDescriptor pendingChatMsg = new PendingChatMsgDescriptor(mediaMessage);
                BackgroundRunner.run(new MediaSender(pendingChatMsg));
            }
        }
    }

    /**
     * Send transparent message with any arbitrary data in the message String.
     */
    public void sendTransparentMessage(String recipientId, int msgId, String text,
                                       boolean isChatroom, boolean shouldPersist,
                                       boolean shouldPush, String pushString, String pushRingtone) {
        // Same flow as sendTextMessage, but with media type SDK_CUSTOM_STRING, so failures go to
        // onSendTransparentMessageFailure and notifyReceivedGenericMessage is the receiving
        // counterpart.
        if (recipientId == null || recipientId.equals("")) {
            if (arcMessagingHandler == null) {
                return;
            }
            if (isChatroom) {
                arcMessagingHandler.onSendTransparentMessageFailure(msgId, ArcError.INVALID_GROUP_ID);
            } else {
                arcMessagingHandler.onSendTransparentMessageFailure(msgId, ArcError.INVALID_USER_ID);
            }
        } else {
            SuperChatMessage chatMsg = createSuperChatMessage(msgId, text, recipientId,
                                                              ChatMessage.MediaType.SDK_CUSTOM_STRING, isChatroom);
            if (chatMsg == null) {
                Log.e(TAG, "SuperChatMessage is null");
                arcMessagingHandler.onSendTransparentMessageFailure(msgId, ArcError.INVALID_USER_ID);
            } else {
                chatMsg.setDeliveryControl(shouldPersist, shouldPush, pushString, pushRingtone);
                ChatManager.INSTANCE.sendMessage(chatMsg);
            }
        }
    }


    /**
     * Builds the wire message for text-like sends. For chatrooms it holds the room id; otherwise
     * it is a direct message with one recipient number from createGnum. The sender is always the
     * local number from getMyNonSubIdGnum.
     */
    private SuperChatMessage createSuperChatMessage(Integer msgId, String msg, String recipientId, int mtype, boolean isChatroom) {
        SuperChatMessage chtmsg;
        if (isChatroom) {
            chtmsg = new SuperChatMessage(new ChatroomChatMessage());
            (chtmsg.getChatroomChatMessage()).chatroomId = recipientId;
        } else {
            chtmsg = new SuperChatMessage(new ChatMessage());
            GlobalizedNumber recipientGnum = VoiceManager.INSTANCE.createGnum(recipientId);
            (chtmsg.getChatMessage()).to = new GlobalizedNumber[] {recipientGnum};
        }
        chtmsg.setMsgId(msgId);
        chtmsg.setFrom(VoiceManager.INSTANCE.getMyNonSubIdGnum());
        chtmsg.setMessage(msg);
        chtmsg.setMediaType(mtype);
        // The full message text is written to the verbose log.
        Log.v(TAG, "Sending msg: " + msg);
        return chtmsg;
    }

    /*
     * Notifies the messaging handler of send failures
     */
    public void notifySendMessageFailure(SuperChatMessage msg, ArcError arcError) {
        // Dispatches on media type to the matching per-type failure callback. A type other than
        // these five produces no callback.
        if (arcMessagingHandler != null) {
            if (msg.getMediaType() == ChatMessage.MediaType.IMAGE) {
                arcMessagingHandler.onSendImageMessageFailure(msg.getMsgId(), arcError);
            } else if (msg.getMediaType() == ChatMessage.MediaType.VOICE_SPEEX) {
                arcMessagingHandler.onSendAudioMessageFailure(msg.getMsgId(), arcError);
            } else if (msg.getMediaType() == ChatMessage.MediaType.TEXT) {
                arcMessagingHandler.onSendTextMessageFailure(msg.getMsgId(), arcError);
            } else if (msg.getMediaType() == ChatMessage.MediaType.VIDEO) {
                arcMessagingHandler.onSendVideoMessageFailure(msg.getMsgId(), arcError);
            } else if (msg.getMediaType() == ChatMessage.MediaType.SDK_CUSTOM_STRING) {
                arcMessagingHandler.onSendTransparentMessageFailure(msg.getMsgId(), arcError);
            }
        }
    }

    /*
     * Notifies the messaging handler of send successes
     */
    public void notifySendMessageSuccess(SuperChatMessage msg) {
        // Mirror of notifySendMessageFailure for successes, with the same five types and the same
        // silence for any other type.
        if (arcMessagingHandler != null) {
            if (msg.getMediaType() == ChatMessage.MediaType.IMAGE) {
                arcMessagingHandler.onSendImageMessageSuccess(msg.getMsgId());
            } else if (msg.getMediaType() == ChatMessage.MediaType.VOICE_SPEEX) {
                arcMessagingHandler.onSendAudioMessageSuccess(msg.getMsgId());
            } else if (msg.getMediaType() == ChatMessage.MediaType.TEXT) {
                arcMessagingHandler.onSendTextMessageSuccess(msg.getMsgId());
            } else if (msg.getMediaType() == ChatMessage.MediaType.VIDEO) {
                arcMessagingHandler.onSendVideoMessageSuccess(msg.getMsgId());
            } else if (msg.getMediaType() == ChatMessage.MediaType.SDK_CUSTOM_STRING) {
                arcMessagingHandler.onSendTransparentMessageSuccess(msg.getMsgId());
            }
        }
    }

    // Notifies the messaging handler of received text message
    public void notifyReceivedTextMessage(SuperChatMessage scm) {
        // The chatroom id is null for one-to-one messages. The sender's number is mapped back to a
        // user id before the message object is built.
        if (arcMessagingHandler != null) {
            String senderId = VoiceManager.INSTANCE.getUserIdFromGnum(scm.getFrom());
            String chatroomId = (scm.isChatroomChatMessage()) ?
                                (scm.getChatroomChatMessage()).chatroomId : null;
            long sentTimestamp = scm.getTimeStamp();
            ArcTextMessage textMessage = new ArcTextMessage(scm.getMsgId(), senderId,
                                                            scm.getMessage(), chatroomId,
                                                            sentTimestamp);
            arcMessagingHandler.onReceiveTextMessage(textMessage);
        }
    }

    // Notifies the messaging handler of received image message
    public void notifyReceivedImageMessage(SuperChatMessage scm) {
        // The handler receives the remote URLs of the image and its preview, not local files.
        // downloadMediaFile can fetch them, with results coming back through the image download
        // callbacks.
        if (arcMessagingHandler != null) {
            String senderId = VoiceManager.INSTANCE.getUserIdFromGnum(scm.getFrom());
            String chatroomId = (scm.isChatroomChatMessage()) ?
                                (scm.getChatroomChatMessage()).chatroomId : null;
            int msgId = scm.getMsgId();
            long sentTimestamp = scm.getTimeStamp();
            String imageUrl = scm.getUrl();
            String thumbnailUrl = scm.getPreviewUrl();
            ArcImageMessage imageMessage = new ArcImageMessage(msgId, imageUrl, thumbnailUrl,
                                                               senderId, chatroomId, sentTimestamp);
            arcMessagingHandler.onReceiveImageMessage(imageMessage);
        }
    }

    // Notifies the messaging handler of received video message
    public void notifyReceivedVideoMessage(SuperChatMessage scm) {
        // Like the image case, this passes the remote video URL and preview URL rather than a
        // downloaded file.
        if (arcMessagingHandler != null) {
            String senderId = VoiceManager.INSTANCE.getUserIdFromGnum(scm.getFrom());
            String chatroomId = (scm.isChatroomChatMessage()) ?
                                (scm.getChatroomChatMessage()).chatroomId : null;
            int msgId = scm.getMsgId();
            long sentTimestamp = scm.getTimeStamp();
            String url = scm.getUrl();
            String previewUrl = scm.getPreviewUrl();
            ArcVideoMessage videoMessage = new ArcVideoMessage(msgId, url, previewUrl,
                                                               senderId, chatroomId, sentTimestamp);
            arcMessagingHandler.onReceiveVideoMessage(videoMessage);
        }
    }

    //Notifies the messaging handler of received audio message with local file path of downloaded file
    public void notifyReceivedVoiceMessage(MediaMessage mm, String downloadedPath) {
        // Unlike image and video, the voice callback gets a local path that has already been
        // downloaded, plus the duration in seconds that createVoiceMessage stored on the sending
        // side.
        if (arcMessagingHandler != null) {
            String senderId = VoiceManager.INSTANCE.getUserIdFromGnum(mm.superChatMessage.getFrom());
            String chatroomId = (mm.superChatMessage.isChatroomChatMessage()) ?
                                (mm.superChatMessage.getChatroomChatMessage()).chatroomId : null;
            int msgId = mm.superChatMessage.getMsgId();
            int length = mm.superChatMessage.getLength();
            long sentTimestamp = mm.superChatMessage.getTimeStamp();
            ArcAudioMessage audioMessage = new ArcAudioMessage(msgId, downloadedPath, senderId,
                                                               chatroomId, length, sentTimestamp);
            arcMessagingHandler.onReceiveAudioMessage(audioMessage);
        }
    }

    // Notifies the messaging handler of received transparent message
    public void notifyReceivedGenericMessage(SuperChatMessage scm) {
        // Transparent messages carry the raw message string through unchanged into
        // ArcTransparentMessage, with the same sender and chatroom mapping as text.
        if (arcMessagingHandler != null) {
            String senderId = VoiceManager.INSTANCE.getUserIdFromGnum(scm.getFrom());
            String chatroomId = (scm.isChatroomChatMessage()) ?
                                (scm.getChatroomChatMessage()).chatroomId : null;
            long sentTimestamp = scm.getTimeStamp();
            ArcTransparentMessage genericMessage = new ArcTransparentMessage(scm.getMsgId(), senderId,
                                                                             scm.getMessage(), chatroomId,
                                                                             sentTimestamp);
            arcMessagingHandler.onReceiveTransparentMessage(genericMessage);
        }
    }

    /**
     * Takes an Integer, while the audio and video versions take int. Each of the three is a
     * null-checked pass-through to the handler.
     */
    public void notifySendImageMessageFailure(Integer msgId, ArcError arcError) {
        if (arcMessagingHandler != null) {
            arcMessagingHandler.onSendImageMessageFailure(msgId, arcError);
        }
    }

    public void notifySendAudioMessageFailure(int messageId, ArcError arcError) {
        if (arcMessagingHandler != null) {
            arcMessagingHandler.onSendAudioMessageFailure(messageId, arcError);
        }
    }

    public void notifySendVideoMessageFailure(int messageId, ArcError arcError) {
        if (arcMessagingHandler != null) {
            arcMessagingHandler.onSendVideoMessageFailure(messageId, arcError);
        }
    }

    /**
     * The ack is addressed to the sender's number. A null sender id sends nothing.
     */
    public void sendReceivedAck(int msgId, String senderId) {
        if (senderId != null) {
            ChatManager.INSTANCE.sendAck(msgId, VoiceManager.INSTANCE.createGnum(senderId));
        }
    }

    /**
     * Maps the acking number back to a user id before calling the handler.
     */
    public void notifyReceivedDeliveryAck(int msgId, GlobalizedNumber fromGnum) {
        if (arcMessagingHandler != null) {
            String userId = VoiceManager.INSTANCE.getUserIdFromGnum(fromGnum);
            arcMessagingHandler.onReceiveDeliveryAck(msgId, userId);
        }
    }

    /**
     * downloadVoiceFile is this same call with VOICE_SPEEX as the media type.
     */
    public void downloadMediaFile(String url, String filePath, int mediaType) {
        BackgroundRunner.run(new DirectMediaReceiver(url, filePath, mediaType));
    }

    /**
     * Returns any int, negative included, from the shared Random. Ids are not checked against the
     * pending maps for reuse.
     */
    public int generateMessageId() {
        return ranGen.nextInt();
    }

    /**
     * Sends nothing at all when no handler is registered. For users the key is the number string
     * from createGnum; for groups the id is used as is. The request is stored before it is sent,
     * so an ack that arrives quickly still finds it; the delayed runnable reports TIMEOUT only if
     * no ack has removed it.
     */
    public void muteMessages(String userId, boolean genericScope, final boolean isGroup,
                             boolean isMuted) {
        if (arcMessagingHandler != null) {
            final int msgId = generateMessageId();
            String chatKey = userId;
            if (!isGroup) {
                chatKey = VoiceManager.INSTANCE.createGnum(userId).toString();
            }
            ChatControlReqM reqM = createChatControlReq(msgId, chatKey, genericScope, isGroup,
                                                        isMuted, null);
            pendingChatControlReq.put(msgId, reqM);
            ControlRxTx.getInstance().sendChatControl(reqM);

            // This is to fire a timeout if we get no response back within the given timeframe
            BackgroundRunner.runWithDelay(new Runnable() {
                @Override
                public void run() {
                    // Runs after MESSAGE_DELIVERY_TIMEOUT. If chatControlAck already removed
                    // msgId, this finds nothing and reports nothing.
                    chatControlReqMessagesTimeout(msgId);
                }
            }, MESSAGE_DELIVERY_TIMEOUT);
        }
    }

    public void blockMessages(String userId, boolean genericScope, final boolean isGroup,
                              boolean isBlocked) {
        // Same as muteMessages but passes null for the mute value, so only a block field is
        // written. chatControlAck and the timeout use which fields are non-null to choose block
        // callbacks.
        if (arcMessagingHandler != null) {
            final int msgId = generateMessageId();
            String chatKey = userId;
            if (!isGroup) {
                chatKey = VoiceManager.INSTANCE.createGnum(userId).toString();
            }
            ChatControlReqM reqM = createChatControlReq(msgId, chatKey, genericScope, isGroup, null,
                                                        isBlocked);
            pendingChatControlReq.put(msgId, reqM);
            ControlRxTx.getInstance().sendChatControl(reqM);

            // This is to fire a timeout if we get no response back within the given timeframe
            BackgroundRunner.runWithDelay(new Runnable() {
                @Override
                public void run() {
                    // Same timeout path as for mute; the stored request's fields decide that a
                    // block failure is reported.
                    chatControlReqMessagesTimeout(msgId);
                }
            }, MESSAGE_DELIVERY_TIMEOUT);
        }
    }

    private ChatControlReqM createChatControlReq(int msgId, String chatKey, boolean genericScope,
                                                 boolean isChatroom, Boolean isMuted, Boolean isBlocked) {
        // genericScope picks the generic fields, otherwise the device fields, and a null Boolean
        // leaves its field as the ChatControl constructor set it. Example: muteMessages with
        // genericScope true and isMuted false sets isGenericMuted to false and writes neither
        // block field.
        ChatKeyPair chatKeyPair = new ChatKeyPair(chatKey, isChatroom);
        ChatControl chatControl = new ChatControl(chatKeyPair);

        if (genericScope) {
            if (isMuted != null) {
                chatControl.isGenericMuted = isMuted;
            }
            if (isBlocked != null) {
                chatControl.isGenericBlocked = isBlocked;
            }
        } else {
            if (isMuted != null) {
                chatControl.isDeviceMuted = isMuted;
            }
            if (isBlocked != null) {
                chatControl.isDeviceBlocked = isBlocked;
            }
        }

        return new ChatControlReqM(msgId, chatControl);
    }

    public void chatControlAck(int msgId, ChatControl chatControl, int isSuccess) {
        // Removing by msgId first makes the ack and the timeout mutually exclusive: whichever
        // removes the entry reports, and the other gets null. An ack with no pending entry
        // produces no callback. The key and group flag are read from the ack's ChatControl, while
        // the choice between mute and block comes from the stored request.
        ChatControlReqM ccReqM = pendingChatControlReq.remove(msgId);
        //if ccReqM is null, the request already timed out or is unknown
        boolean isGroup = chatControl.chatKeyPair.isChatroom;
        String chatroomId = chatControl.chatKeyPair.chatKey;
        if (arcMessagingHandler != null && ccReqM != null) {
            String userId = null;
            // For user keys the number string is mapped back to a user id. For groups the key is
            // already the room id and userId stays null.
            if (!isGroup) {
                userId = VoiceManager.INSTANCE.getUserIdFromGnumString(chatroomId);
            }
            //mute operation
            if (ccReqM.chatControl.isDeviceMuted != null
                        || ccReqM.chatControl.isGenericMuted != null) {
                if (isGroup) {
                    // isSuccess 0 means success, and any other value reports INVALID_GROUP_ID or
                    // INVALID_USER_ID. The success state is built from the ack's ChatControl, so
                    // it carries all four flags as the ack gave them.
                    if (isSuccess == 0) {
                        arcMessagingHandler.onSetMuteSuccess(new ArcMutedState(null, chatroomId,
                                                                               chatControl.isDeviceMuted,
                                                                               chatControl.isGenericMuted,
                                                                               chatControl.isDeviceBlocked,
                                                                               chatControl.isGenericBlocked));
                    } else {
                        arcMessagingHandler.onSetMuteGroupFailure(chatroomId, ArcError.INVALID_GROUP_ID);
                    }
                } else {
                    if (isSuccess == 0) {
                        arcMessagingHandler.onSetMuteSuccess(new ArcMutedState(userId, null,
                                                                               chatControl.isDeviceMuted,
                                                                               chatControl.isGenericMuted,
                                                                               chatControl.isDeviceBlocked,
                                                                               chatControl.isGenericBlocked));
                    } else {
                        arcMessagingHandler.onSetMuteUserFailure(userId, ArcError.INVALID_USER_ID);
                    }
                }
            //block operation
            } else if (ccReqM.chatControl.isDeviceBlocked != null
                               || ccReqM.chatControl.isGenericBlocked != null) {
                // Reached only when neither mute field of the stored request is set. A request
                // with mute and block both set would be reported as a mute.
                if (isGroup) {
                    if (isSuccess == 0) {
                        arcMessagingHandler.onSetBlockSuccess(new ArcMutedState(null, chatroomId,
                                                                                chatControl.isDeviceMuted,
                                                                                chatControl.isGenericMuted,
                                                                                chatControl.isDeviceBlocked,
                                                                                chatControl.isGenericBlocked));
                    } else {
                        arcMessagingHandler.onSetBlockGroupFailure(chatroomId, ArcError.INVALID_GROUP_ID);
                    }
                } else {
                    if (isSuccess == 0) {
                        arcMessagingHandler.onSetBlockSuccess(new ArcMutedState(userId, null,
                                                                                chatControl.isDeviceMuted,
                                                                                chatControl.isGenericMuted,
                                                                                chatControl.isDeviceBlocked,
                                                                                chatControl.isGenericBlocked));
                    } else {
                        arcMessagingHandler.onSetBlockUserFailure(userId, ArcError.INVALID_USER_ID);
                    }
                }
            }
        }
    }

    // Timeout function to fire if we get no response to the mute/block request within a given timeframe.
    private void chatControlReqMessagesTimeout(int msgId) {
        // Same remove as in chatControlAck, so at most one of the two reports for a given msgId.
        // The entry is removed even when no handler is set, so the map does not keep it.
        ChatControlReqM ccReqM = pendingChatControlReq.remove(msgId);
        if (ccReqM != null) {
            String userId = null;
            String chatroomId = ccReqM.chatControl.chatKeyPair.chatKey;
            boolean isGroup = ccReqM.chatControl.chatKeyPair.isChatroom;

            if (!isGroup) {
                userId = VoiceManager.INSTANCE.getUserIdFromGnumString(chatroomId);
            }

            if (arcMessagingHandler != null) {
                //mute operation, didn't get ack
                if (ccReqM.chatControl.isDeviceMuted != null
                            || ccReqM.chatControl.isGenericMuted != null) {
                    // Mute is checked before block, as in chatControlAck, and each reports TIMEOUT
                    // to the group or user callback.
                    if (isGroup) {
                        arcMessagingHandler.onSetMuteGroupFailure(chatroomId, ArcError.TIMEOUT);
                    } else {
                        arcMessagingHandler.onSetMuteUserFailure(userId, ArcError.TIMEOUT);
                    }
                //block operation, didn't get ack
                } else if (ccReqM.chatControl.isDeviceBlocked != null
                               || ccReqM.chatControl.isGenericBlocked != null) {
                    if (isGroup) {
                        arcMessagingHandler.onSetBlockGroupFailure(chatroomId, ArcError.TIMEOUT);
                    } else {
                        arcMessagingHandler.onSetBlockUserFailure(userId, ArcError.TIMEOUT);
                    }
                }
            }
        }
    }

    // Queries the mute/block states of the given chat keys
    public void queryMuteBlockStates(List<String> chatKeys, boolean isGroup) {
        // Converts each user id to its number string, while group ids go as is. The query is
        // stored in the group or user map before it is sent, and getMutedStatesTimeout is then
        // scheduled. All keys in one call share the isGroup flag. An empty list still sends a
        // query with no pairs.
        if (arcMessagingHandler != null) {
            List<ChatKeyPair> outgoingList = new ArrayList<ChatKeyPair>();
            for (String key : chatKeys) {
                if (isGroup) {
                    outgoingList.add(new ChatKeyPair(key, true));
                } else {
                    String gnumString = VoiceManager.INSTANCE.createGnum(key).toString();
                    outgoingList.add(new ChatKeyPair(gnumString, false));
                }
            }

            final int msgId = generateMessageId();
            ChatControlStatusReqM ccStatusReqM = new ChatControlStatusReqM(msgId, outgoingList);

            if (isGroup) {
                pendingGroupChatControlQuery.put(msgId, ccStatusReqM);
            } else {
                pendingUserChatControlQuery.put(msgId, ccStatusReqM);
            }

            ControlRxTx.getInstance().sendChatControlQuery(ccStatusReqM);

            // This is to fire a timeout for a message that has gone for this long without an ack
            BackgroundRunner.runWithDelay(new Runnable() {
                @Override
                public void run() {
                    getMutedStatesTimeout(msgId);
                }
            }, MESSAGE_DELIVERY_TIMEOUT);
        }
    }

    public void notifyQueryChatControlStatesResponse(int msgId, List<ChatControl> chatControls) {
        if (arcMessagingHandler != null) {
            // Removing the id from both maps stops getMutedStatesTimeout from reporting later. The
            // handler is called whether or not the id was still pending, so a response after the
            // timeout yields both a failure and this result.
            ChatControlStatusReqM groupStatusReqM = pendingGroupChatControlQuery.remove(msgId);
            ChatControlStatusReqM userStatusReqM = pendingUserChatControlQuery.remove(msgId);
            HashMap<String, ArcMutedState> mutedMap = new HashMap<String, ArcMutedState>();

            // Results are keyed by room id for chatrooms and by user id for users. Two controls
            // with the same key leave only the later one in the map.
            for (ChatControl control : chatControls) {
                if (control.chatKeyPair.isChatroom) {
                    mutedMap.put(control.chatKeyPair.chatKey,
                                 new ArcMutedState(null, control.chatKeyPair.chatKey,
                                                   control.isDeviceMuted, control.isGenericMuted,
                                                   control.isDeviceBlocked, control.isGenericBlocked));
                } else {
                    String userId = VoiceManager.INSTANCE.getUserIdFromGnumString(control.chatKeyPair.chatKey);
                    mutedMap.put(userId,
                                 new ArcMutedState(userId, null,
                                                   control.isDeviceMuted, control.isGenericMuted,
                                                   control.isDeviceBlocked, control.isGenericBlocked));
                }
            }

            arcMessagingHandler.onGetMutedStates(mutedMap);
        }
    }

    // Timeout function to fire when muted states request sent
    private void getMutedStatesTimeout(int msgId) {
        // Tries both maps because the group flag is not stored with msgId. When the response has
        // already removed the id, nothing is reported. Unlike chatControlReqMessagesTimeout, the
        // entries stay in the maps when no handler is set.
        if (arcMessagingHandler != null) {
            ChatControlStatusReqM groupStatusReqM = pendingGroupChatControlQuery.remove(msgId);
            ChatControlStatusReqM userStatusReqM = pendingUserChatControlQuery.remove(msgId);

            if (groupStatusReqM != null || userStatusReqM != null) {
                boolean isGroup = true;
                if (groupStatusReqM != null) {
                    isGroup = true;
                } else if (userStatusReqM != null) {
                    isGroup = false;
                }
                List<String> chatKeys = new ArrayList<String>();

                // A hit in the group map reports keys exactly as sent. Example: a group query for
                // rooms a and b that times out calls onGetMutedGroupStatesFailure with [a, b] and
                // TIMEOUT.
                if (isGroup) {
                    for (ChatKeyPair keyPair : groupStatusReqM.chatKeyPairs) {
                        chatKeys.add(keyPair.chatKey);
                    }
                    arcMessagingHandler.onGetMutedGroupStatesFailure(chatKeys, ArcError.TIMEOUT);
                } else {
                    // User keys were sent as number strings, so each is mapped back to a user id
                    // before the failure callback.
                    for (ChatKeyPair keyPair : userStatusReqM.chatKeyPairs) {
                        chatKeys.add(VoiceManager.INSTANCE.getUserIdFromGnumString(keyPair.chatKey));
                    }
                    arcMessagingHandler.onGetMutedUserStatesFailure(chatKeys, ArcError.TIMEOUT);
                }
            }
        }
    }
}
