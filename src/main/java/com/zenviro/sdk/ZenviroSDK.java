package com.zenviro.sdk;

import android.content.Context;

import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcSessionState;
import com.zenviro.arcvoice.ArcVoiceApp;

/**
 * Main entry point for using Zenviro's call functionality.
 */
public class ZenviroSDK {

    /**
     * The SDK version.
     */
    public static final String SDK_BUILD_VERSION = "2.0";

    /**
     * Singleton instance.
     */
    private static ZenviroSDK instance = null;

    /**
     * Do not allow the constructor to get called.
     */
    private ZenviroSDK() {

    }

    /**
     * Returns the singleton instance of this class.
     *
     * @return the singleton instance of this class
     */
    public static ZenviroSDK getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new ZenviroSDK();
        }
        return instance;
    }

    /**
     * Register your client to Zenviro so that it can be called or make a call.
     *
     * @param context        your Android application context
     * @param appId          the application ID
     * @param appCredentials the credentials to authenticate usage of the SDK
     * @param userId         unique, persistent ID for the user
     * @param eventHandler   the handler to be called when call-related events happen
     * @param messagingHandler the handler to be called when messaging-related events happen
     */
    public void register(Context context, String appId, String appCredentials, String userId, ZenviroEventHandler eventHandler, ZenviroMessagingHandler messagingHandler) {
        // Always registers with ArcRegion.VIRGINIA_TEST and passes null for the other optional
        // arguments; callers cannot choose a region through this method.
        ArcVoiceApp.getInstance().register(context, appId, appCredentials,
                ArcRegion.VIRGINIA_TEST, userId, null, eventHandler, null,
                messagingHandler, null, null, null);
    }

    /**
     * Disconnect the client from the Zenviro server.
     */
    public void unregister() {
        // Always passes false to ArcVoiceApp.unregister; this wrapper offers no way to pass true.
        ArcVoiceApp.getInstance().unregister(false);
    }

    /**
     * Call the specified user.
     *
     * @param userId the ID of the user to call
     */
    public void startCallWithUser(String userId) {
        ArcVoiceApp.getInstance().startCallWithUser(userId);
    }

    /**
     * Answer a call from a user.
     *
     * @param userId the ID of the user whose call should be answered
     */
    public void answerCallFromUser(String userId) {
        ArcVoiceApp.getInstance().answerCallFromUser(userId);
    }

    /**
     * Join a group call.
     *
     * @param groupId the group whose call is to join
     */
    public void joinGroupCall(String groupId) {
        // Group calls map onto ArcVoiceApp sessions, so the group ID is passed as the session to
        // join.
        ArcVoiceApp.getInstance().joinSession(groupId);
    }

    /**
     * Hang up.
     */
    public void leaveCall() {
        // The only hang-up this class offers, whether the call began with startCallWithUser,
        // answerCallFromUser or joinGroupCall.
        ArcVoiceApp.getInstance().leaveSession();
    }

    /**
     * Whether the client is connected to the call server.
     */
    public boolean isConnected() {
        return ArcVoiceApp.getInstance().isConnected();
    }

    /**
     * Turns speakerphone on and off.
     *
     * @param on true or false
     */
    public void setSpeakerMode(boolean on) {
        ArcVoiceApp.getInstance().setSpeakerMode(on);
    }

    /**
     * Gets the SDK's call state.
     */
    public ArcSessionState getCallState() {
        return ArcVoiceApp.getInstance().getArcSessionState();
    }

    /**
     * Retrieve messaging service.
     *
     * @return The singleton instance of Message SDK
     */
    public Messaging getMessaging() {
        // Messaging.getInstance is private, so this is the only way for code outside ZenviroSDK to
        // reach the Messaging object.
        return Messaging.getInstance();
    }


    /**
     * All messaging related stuff goes in here.
     */
    public static class Messaging {

        /**
         * Singleton instance.
         */
        private static final Messaging instance = new Messaging();

        /**
         * With the private constructor and the eagerly built static field, exactly one Messaging
         * exists, created when the class loads.
         */
        private Messaging() {}

        /**
         * Gets the instance of this class.
         *
         * @return the instance of this class
         */
        private static Messaging getInstance() {
            return instance;
        }

        /**
         * Sends a 1:1 text message.
         * @param messageId an ID for the message
         * @param otherUserId the recipient ID of the message
         * @param text the content of the message
         */
        public void sendTextMessageToUser(int messageId, String otherUserId, String text) {
             // ArcVoiceApp takes the recipient before messageId, the reverse of this method. The
             // false and the two nulls are fixed, so callers cannot set them.
             ArcVoiceApp.getInstance().getMessaging().sendTextMessageToUser(otherUserId, messageId, text,
                     false, null, null);
        }

        /**
         * Sends a message delivery acknowledgement to a text message
         *
         * @param origMessageId the message ID that an ack should be sent for
         * @param origSenderId  the original sender of this message (who we should send this ack message to)
         */
        public void sendMessageDeliveredAck(int origMessageId, String origSenderId) {
            // Pass the received message's getMsgId() and getSenderId(); the ack goes back to that
            // original sender.
            ArcVoiceApp.getInstance().getMessaging().sendMessageDeliveredAck(origMessageId, origSenderId);
        }
    }
}
