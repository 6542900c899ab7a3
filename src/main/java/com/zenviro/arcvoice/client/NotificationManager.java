/*
 * Decodes a Base64 push payload into a protobuf PushNotificationS and routes it by which of its
 * fields is set. Both kinds of missed-chat push lead to a registerSimAndFb call on the ControlRxTx
 * singleton. System messages are only logged. Join-session pushes are copied into a wire
 * ChatroomJoinSessionS and handed to ControlRxTx. As an enum with one constant, INSTANCE is the
 * only instance. Failures are logged rather than rethrown.
 */
package com.zenviro.arcvoice.client;

import android.util.Log;

import java.net.SocketException;
import java.util.Arrays;

import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.util.Base64;
import mobi.normerio.lib.wire.control.ChatroomJoinSessionS;
import mobi.raltetec.wire.control.TiklMessages;

public enum NotificationManager {

    INSTANCE;

    private static final String TAG = "AsyncMessageManager";

    // *****************************************************************************
    // AsyncMessage handling
    // *****************************************************************************

    public void handleRemoteNotification(String pbBase64String) {

        // A null payload is logged and dropped before decoding is attempted.
        if (pbBase64String == null) {
            Log.e(TAG, "null pusMsgString in gcm push");
            return;
        }

        byte[] data = Base64.decode(pbBase64String, Base64.NO_WRAP);

        // Any exception from parsing or from the handlers below is caught and logged here, so the
        // caller never sees a failure.
        try {
            TiklMessages.PushNotificationS push = TiklMessages.PushNotificationS.parseFrom(data);
            handleRemoteNotification(push);
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle gcm push", e);
        }
    }

    private void handleRemoteNotification(TiklMessages.PushNotificationS push) {
        // Only the first matching field is handled, checked in this order: missed chat, chatroom
        // missed chat, system message, join session. A push with none of them is logged as
        // invalid.
        if (push.hasMissedChat()) {
            handleMissedChatPush(push.getMissedChat());
        } else if (push.hasChatroomPushMissedChat()) {
            handleChatroomPushMissedChat(push.getChatroomPushMissedChat());
        } else if (push.hasSysMsg()) {
            handleSystemMessage(push.getSysMsg());
        } else if (push.hasChatroomJoinSessionS()) {
            handleChatroomJoinSessionPush(push.getChatroomJoinSessionS());
        } else {
            Log.e(TAG, "Invalid gcm push");
        }
    }

    private void handleMissedChatPush(TiklMessages.PushMissedChat pushMissedChat) {
        GlobalizedNumber srcGNum =
                MsgConverter.pb2jGlobalizedNumber(pushMissedChat.getSender());
        GlobalizedNumber dests[] =
                MsgConverter.pb2jGlobalizedNumberArray(pushMissedChat.getReceiversList());

        Log.d(TAG, "gcm missedChat src=" + srcGNum);
        Log.d(TAG, "gcm missedChat dests=" + Arrays.toString(dests));

        // The sender and receivers are only logged; the effect of this push is this registration
        // call, and its failure is logged and swallowed.
        try {
            ControlRxTx.getInstance().registerSimAndFb();
        } catch (Exception e) {
            Log.e(TAG, "Failed to send RegisterReq", e);
        }

    }

    private void handleChatroomPushMissedChat(TiklMessages.ChatroomPushMissedChat pushMissedChat) {
        GlobalizedNumber srcGNum =
                MsgConverter.pb2jGlobalizedNumber(pushMissedChat.getSender());

        String chatroomId = pushMissedChat.getChatroomId();
        int msgId = pushMissedChat.getMsgId();

        Log.d(TAG, "gcm chatroomPushMissedChat msgId=" + msgId);
        Log.d(TAG, "gcm chatroomPushMissedChat src=" + srcGNum);
        Log.d(TAG, "gcm chatroomPushMissedChat chatroomId=" + chatroomId);

        // Registration is sent only when the chatroom id is non-null; the sender and message id
        // are used only for logging.
        if (chatroomId == null) {
            Log.d(TAG, "chatroomId is null");
        } else {
            try {
                ControlRxTx.getInstance().registerSimAndFb();
            } catch (Exception e) {
                Log.e(TAG, "Failed to send RegisterReq", e);
            }
        }
    }

    private void handleSystemMessage(TiklMessages.PushSystemMessage pushSystemMessage) {
        String msg = pushSystemMessage.getMessage();
        Log.d(TAG, "gcm sysmsg=" + msg);
    }

    // Converts the pushed join request to a wire object and hands it to the control channel
    private void handleChatroomJoinSessionPush(TiklMessages.ChatroomJoinSessionS join) {
        // The converted sender is logged and later reused as the requester of the wire object.
        GlobalizedNumber srcGNum =
                MsgConverter.pb2jGlobalizedNumber(join.getRequester());
        String chatroomId = join.getChatroomId();
        Log.d(TAG, "gcm join src=" + srcGNum);
        Log.d(TAG, "gcm join chatroomId=" + chatroomId);
        Log.d(TAG, "gcm join sessionId=" + join.getSessionId());
        Log.d(TAG, "gcm join serverHost=" + join.getServerHost());
        Log.d(TAG, "gcm join serverPort=" + join.getServerPort());

        if (chatroomId == null) {
            Log.d(TAG, "chatroomId is null");

        } else {
            ChatroomJoinSessionS js = new ChatroomJoinSessionS();
            js.sessionId = join.getSessionId();
            js.serverHost = join.getServerHost();
            js.serverPort = join.getServerPort();
            js.requester = srcGNum;
            js.chatroomId = join.getChatroomId();

            // Delivery control is converted only when the push carries it; otherwise the field
            // stays at the wire object's default.
            if (join.hasDeliveryControl()) {
                js.deliveryControl = MsgConverter.pb2jDeliveryControl(
                                        join.getDeliveryControl());
            }

            try {
                ControlRxTx.getInstance().handleChatroomJoinSession(js);
            } catch (SocketException e) {
                // Only SocketException is caught here. Any other exception propagates to the outer
                // handler, which logs it as a failed push.
                Log.e(TAG, "Failed to handle JoinSession: " + e);
            }
        }
    }
}
