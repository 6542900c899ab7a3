package com.zenviro.arcvoice;

import android.content.Context;

import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.NotificationManager;
import com.zenviro.arcvoice.client.VoiceManager;
import com.zenviro.arcvoice.messaging.ArcMessagingHandler;

import java.util.List;

import mobi.normerio.lib.wire.control.ChatMessage;

/**
 * The {@link ArcVoiceApp} class is the entry point for controlling an ArcVoice Session.
 */
public class ArcVoiceApp {
    /**
     * This message is thrown whenever VoiceManager reports that it is not initialized. It is
     * public so callers can match the text of the unchecked RuntimeException.
     */
    public static final String ARC_VOICE_INITIALIZATION_ERROR = "ArcVoice has not been initialized. Please call register() first.";
    /**
     * This message is thrown only by register(), when VoiceManager already reports that it is
     * initialized.
     */
    public static final String ARC_VOICE_DUPLICATE_INIT_ERROR = "ArcVoice has already been initialized. Please call unregister() first before attempting to re-register.";
    /**
     * A public static final String initialized from a literal is a compile-time constant. Code
     * compiled against this class inlines the value and keeps it until that code is recompiled.
     */
    public static final String SDK_BUILD_VERSION = "2.0";
    private static ArcVoiceApp instance;

    private ArcVoiceApp() {

    }

    /**
     * Returns the ArcVoiceApp singleton instance
     *
     * @return the ArcVoiceApp instance
     */
    public static ArcVoiceApp getInstance() {
        // The instance is created on the first call, and later calls return the same object.
        // ArcVoiceApp has no instance fields, so every method acts on the shared manager
        // singletons.
        if (null == instance) {
            instance = new ArcVoiceApp();
        }
        return instance;
    }

    /**
     * Register an ArcVoice session.
     *
     * @param context              the android context
     * @param appId                the Arc application id
     * @param appCredentials       the Arc application credentials
     * @param arcRegion            the Arc Server region
     * @param playerId             the unique id to identify this player
     * @param deviceId             the id of this device
     * @param eventHandler         the class to handle ArcVoice events
     * @param mediaMessagesPath    defines the file storage path for media messages
     * @param arcMessagingHandler  defines the callback class for all async messages operations
     * @param gcmRegisterId        the GCM registration id
     * @param appAuthData          ArcVoice application authentication data
     * @param appAuthSignature     ArcVoice application signature for verification
     */
    public void register(Context context, String appId, String appCredentials, ArcRegion arcRegion,
                         String playerId, String deviceId, ArcVoiceEventHandler eventHandler,
                         String mediaMessagesPath,
                         ArcMessagingHandler arcMessagingHandler,
                         String gcmRegisterId, String appAuthData, String appAuthSignature) {
        // The guard looks only at VoiceManager, not at AsyncMessageManager. A second register()
        // without unregister() throws here before either manager is touched.
        if (VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_DUPLICATE_INIT_ERROR);
        }
        // The messaging manager is set up before VoiceManager. If this call throws,
        // VoiceManager.init is never reached and the guard above reads the same state on the next
        // attempt. This entry point always passes null as the second argument.
        AsyncMessageManager.INSTANCE.init(mediaMessagesPath, null, arcMessagingHandler);
        VoiceManager.INSTANCE.init(context, appId, appCredentials, arcRegion, playerId, deviceId, gcmRegisterId, eventHandler, appAuthData, appAuthSignature);
    }

    /**
     * Unregister an ArcVoice session.
     *
     * @param disablePushNotification specifies whether to stop receiving push notifications after unregistering
     */
    public void unregister(boolean disablePushNotification) {
        // Calling unregister() without a prior register() throws instead of doing nothing.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.unregister(disablePushNotification);
    }

    /**
     * Update ArcVoice Authentication to refresh a session.
     *
     * @param appAuthData      ArcVoice application authentication data
     * @param authSignature    ArcVoice application signature for verification
     */
    public void updateAuthentication(String appAuthData, String authSignature) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.updateAuthentication(appAuthData, authSignature);
    }

    /**
     * Register a GCM registration id.
     *
     * @param registrationId  the GCM registration id.
     */
    public void registerGCM(String registrationId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.registerGCM(registrationId);
    }

    /**
     * Check if there is an active connection channel to ArcVoice server
     *
     * @return {@code true} if connected
     */
    public boolean isConnected() {
        // This query returns false instead of throwing when uninitialized. It is the only
        // ArcVoiceApp call that can be made safely at any time, so it works as a probe.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            return false;
        }
        return VoiceManager.INSTANCE.isServerConnectionLive();
    }

    /**
     * Start a chatroom session with a ringing option.
     *
     * @param channelId     the channel ID to join
     * @param pushText      the text to display on the push notification
     * @param pushRingtone  the push ringtone
     */
    public void startSessionWithRing(String channelId, String pushText, String pushRingtone) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        // This is the same chatroom start as joinSession(), plus the push text and ringtone for a
        // ringing notification.
        VoiceManager.INSTANCE.startChatroomCallWithRing(channelId, pushText, pushRingtone);
    }

    /**
     * Start a session with another user
     *
     * @param userId  the user ID to call
     */
    public void startCallWithUser(String userId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.startCallWithUser(userId);
    }

    /**
     * Answer a session from another user
     *
     * @param userId  the user ID to answer to
     */
    public void answerCallFromUser(String userId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.answerCallWithUser(userId);
    }

    /**
     * Join a chatroom session.
     *
     * @param channelId     the channel ID to join
     */
    public void joinSession(String channelId) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        // This joins the channel without ringing. startSessionWithRing() uses the ringing variant
        // instead.
        VoiceManager.INSTANCE.startChatroomCall(channelId);
    }

    /**
     * Leave current ArcVoice session.
     */
    public void leaveSession() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        // The method takes no channel or user ID, so endCall() is not told which session to end.
        VoiceManager.INSTANCE.endCall();
    }

    /**
     * Check if the current user is muted.
     *
     * @return {@code true} if self is muted.
     */
    public boolean isSelfMuted() {
        // Read-only state queries also throw when uninitialized. This differs from isConnected(),
        // which returns false in that state.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.isSelfMuted();
    }

    /**
     * Check if other members in the session are muted
     *
     * @return {@code true} if others are muted
     */
    public boolean areOthersMuted() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.areOthersMuted();
    }

    /**
     * Mute self.
     */
    public void muteSelf() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.muteSelf();
    }

    /**
     * Unmute self.
     */
    public void unmuteSelf() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.unmuteSelf();
    }

    /**
     * Mute others.
     */
    public void muteOthers() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.muteOthers();
    }

    /**
     * Unmute others.
     */
    public void unmuteOthers() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.unmuteOthers();
    }

    /**
     * Set the audio output to be speaker/receiver mode.
     *
     * @param enableSpeaker  if {@code true}, set the playing audio device to speaker mode;
     *                       if {@code false}, set the playing audio device to the phone's receiver.
     */
    public void setSpeakerMode(boolean enableSpeaker) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.setSpeakerMode(enableSpeaker);
    }

    /**
     * Get the current Arc session state.
     *
     * @return {@link ArcSessionState} the current Arc session state
     */
    public ArcSessionState getArcSessionState() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.getCurrentArcSessionState();
    }

    /**
     * Check if a call in a channel is active or not.
     *
     * @param channelID the channel ID
     */
    public void queryArcSessionActive(String channelID) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        // The method returns void. Whether the channel is active is not passed back to the caller
        // from this method.
        VoiceManager.INSTANCE.queryActiveSession(channelID);
    }

    /**
     * Get the ArcAudioRecorder instance.
     *
     * @param  audioRecorderHandler callback handler for recorder
     * @return ArcAudioRecorder
     */
    public ArcAudioRecorder getAudioRecorder(ArcAudioRecorderHandler audioRecorderHandler) {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        // The handler is passed on every call. The recorder comes from ArcAudioRecorder's own
        // getInstance, and is reached only after the guard.
        return ArcAudioRecorder.getInstance(audioRecorderHandler);
    }

    /**
     * Get the Messaging instance.
     *
     * @return Messaging
     */
    public Messaging getMessaging() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return Messaging.getInstance();
    }

    /**
     * Notify the SDK that a Push Notification has been received.
     *
     * @param dataLoad Push Notification data
     */
    public void notifyPushNotification(String dataLoad) {
        // Push data forwarded before initialization throws. The app must register before it hands
        // notifications to the SDK.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        NotificationManager.INSTANCE.handleRemoteNotification(dataLoad);
    }

    /**
     * The {@link Messaging} class is the entry point for sending text/image/videos messages
     * to other ArcVoice members.
     */
    public static class Messaging {

        /**
         * The instance is built eagerly when Messaging is loaded, whether or not ArcVoice has been
         * initialized.
         */
        private static final Messaging instance = new Messaging();

        private Messaging() {

        }

        /**
         * This method is private, so outside code can reach the instance only through
         * ArcVoiceApp.getMessaging(), which applies the initialization guard.
         */
        private static Messaging getInstance() {
            return instance;
        }

        /**
         * Send a text message to a user.
         *
         * @param messageId message ID
         * @param userId target user ID
         * @param text message
         */
        public void sendTextMessageToUser(int messageId, String userId, String text) {
            // This overload takes messageId before userId, which is the reverse of the full
            // overload. It always sends without a push, with null push text and null ringtone.
            sendTextMessageToUser(userId, messageId, text, false, null, null);
        }

        /**
         * Send a text message to a user.
         *
         * @param userId target user ID
         * @param messageId message ID
         * @param text message
         * @param shouldPush set true if this message should trigger a push notification alert
         * @param pushText OPTIONAL: If shouldPush is set to {@code true}, the push text message
         * @param pushRingtone OPTIONAL: the push ringtone
         */
        public void sendTextMessageToUser(String userId, int messageId, String text, boolean shouldPush, String pushText, String pushRingtone) {
            // A Messaging reference can be kept after getMessaging() returns. Each method
            // therefore checks initialization again on its own rather than relying on the check
            // made when the reference was obtained.
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // The first flag marks a group target and is false here. The second flag fills the
            // slot that sendTransparentMessage receives as persist. Every non-transparent sender
            // fixes it to true, so only transparent messages can be sent without it.
            AsyncMessageManager.INSTANCE.sendTextMessage(userId, messageId, text, false, true, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send a text message to a group.
         *
         * @param groupId target group ID
         * @param messageId message ID
         * @param text message
         * @param shouldPush set true if this message should trigger a push notification alert
         * @param pushText OPTIONAL: If shouldPush is set to {@code true}, the push text message
         * @param pushRingtone OPTIONAL: the push ringtone
         */
        public void sendTextMessageToGroup(String groupId, int messageId, String text, boolean shouldPush, String pushText, String pushRingtone) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // This is the same call as the user variant, except the group flag is true.
            AsyncMessageManager.INSTANCE.sendTextMessage(groupId, messageId, text, true, true, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send an image to a user.
         *
         * @param userId target user ID
         * @param messageId message ID
         * @param imagePath the image file path
         * @param thumbNailPath the image file thumbnail path
         * @param shouldPush set true if this message should trigger a push notification alert
         * @param pushText OPTIONAL: If shouldPush is set to {@code true}, the push text message
         * @param pushRingtone OPTIONAL: the push ringtone
         */
        public void sendImageMessageToUser(String userId, int messageId, String imagePath, String thumbNailPath, boolean shouldPush, String pushText, String pushRingtone) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager.INSTANCE.sendImageMessage(userId, messageId, imagePath, thumbNailPath, false, true, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send an image to a group.
         *
         * @param groupId target group ID
         * @param messageId message ID
         * @param imagePath the image file path
         * @param thumbNailPath the image file thumbnail path
         * @param shouldPush set true if this message should trigger a push notification alert
         * @param pushText OPTIONAL: If shouldPush is set to {@code true}, the push text message
         * @param pushRingtone OPTIONAL: the push ringtone
         */
        public void sendImageMessageToGroup(String groupId, int messageId, String imagePath, String thumbNailPath, boolean shouldPush, String pushText, String pushRingtone) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager.INSTANCE.sendImageMessage(groupId, messageId, imagePath, thumbNailPath, true, true, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send an audio message to a user.
         *
         * @param userId target user ID
         * @param messageId message ID
         * @param audioPath the audio file path
         * @param shouldPush set true if this message should trigger a push notification alert
         * @param pushText OPTIONAL: If shouldPush is set to {@code true}, the push text message
         * @param pushRingtone OPTIONAL: the push ringtone
         */
        public void sendAudioMessageToUser(String userId, int messageId, String audioPath, boolean shouldPush, String pushText, String pushRingtone) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // sendVoiceMessage takes messageId before the target ID. The text, image and video
            // senders take the target ID first, so keep the order distinct when editing these
            // calls.
            AsyncMessageManager.INSTANCE.sendVoiceMessage(messageId, userId, audioPath, false, true, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send an audio message to a group.
         *
         * @param groupId target group ID
         * @param messageId message ID
         * @param audioPath the audio file path
         * @param shouldPush set true if this message should trigger a push notification alert
         * @param pushText OPTIONAL: If shouldPush is set to {@code true}, the push text message
         * @param pushRingtone OPTIONAL: the push ringtone
         */
        public void sendAudioMessageToGroup(String groupId, int messageId, String audioPath, boolean shouldPush, String pushText, String pushRingtone) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // This keeps the messageId-first order of sendVoiceMessage, with the group flag set to
            // true.
            AsyncMessageManager.INSTANCE.sendVoiceMessage(messageId, groupId, audioPath, true, true, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send an transparent message to a user.
         *
         * @param userId target user ID
         * @param messageId message ID
         * @param text message
         */
        public void sendTransparentMessageToUser(String userId, int messageId, String text, boolean persist, boolean shouldPush, String pushText, String pushRingtone) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // The transparent senders are the only ones that let the caller choose the persist
            // flag. All other senders pass true in this position.
            AsyncMessageManager.INSTANCE.sendTransparentMessage(userId, messageId, text, false, persist, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send an transparent message to a group.
         *
         * @param groupId target group ID
         * @param messageId message ID
         * @param text message
         */
        public void sendTransparentMessageToGroup(String groupId, int messageId, String text, boolean persist, boolean shouldPush, String pushText, String pushRingtone) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager.INSTANCE.sendTransparentMessage(groupId, messageId, text, true, persist, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send a video to a user.
         *
         * @param userId target user ID
         * @param messageId message ID
         * @param videoPath the video file path
         * @param thumbNailPath the video file thumbnail path
         * @param shouldPush set true if this message should trigger a push notification alert
         * @param pushText OPTIONAL: If shouldPush is set to {@code true}, the push text message
         * @param pushRingtone OPTIONAL: the push ringtone
         */
        public void sendVideoMessageToUser(String userId, int messageId, String videoPath, String thumbNailPath, boolean shouldPush, String pushText, String pushRingtone) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager.INSTANCE.sendVideoMessage(userId, messageId, videoPath, thumbNailPath, false, true, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send a video to a group.
         *
         * @param groupId target group ID
         * @param messageId message ID
         * @param videoPath the video file path
         * @param thumbNailPath the video file thumbnail path
         * @param shouldPush set true if this message should trigger a push notification alert
         * @param pushText OPTIONAL: If shouldPush is set to {@code true}, the push text message
         * @param pushRingtone OPTIONAL: the push ringtone
         */
        public void sendVideoMessageToGroup(String groupId, int messageId, String videoPath, String thumbNailPath, boolean shouldPush, String pushText, String pushRingtone) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager.INSTANCE.sendVideoMessage(groupId, messageId, videoPath, thumbNailPath, true, true, shouldPush, pushText, pushRingtone);
        }

        /**
         * Send a received ack on the media message
         *
         * @param messageId  the received message ID
         * @param senderId   the target sender ID
         */
        public void sendMessageDeliveredAck(int messageId, String senderId) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // Unlike the sender methods, this call takes messageId before the sender ID.
            AsyncMessageManager.INSTANCE.sendReceivedAck(messageId, senderId);
        }

        /**
         * Asynchronously downloads an image file to specified path
         *
         * @param url                 url of the image file
         * @param targetDownloadPath  target download path
         */
        public void downloadImageFile(String url, String targetDownloadPath) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // Image and video downloads differ only in this last argument: 20 here and 30 in
            // downloadVideoFile().
            AsyncMessageManager.INSTANCE.downloadMediaFile(url, targetDownloadPath, ChatMessage.MediaType.IMAGE);
        }

        /**
         * Asynchronously downloads a video file to specified path
         *
         * @param url                 url of the video file
         * @param targetDownloadPath  target download path
         */
        public void downloadVideoFile(String url, String targetDownloadPath) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager.INSTANCE.downloadMediaFile(url, targetDownloadPath, ChatMessage.MediaType.VIDEO);
        }

        /**
         * Get a unique message id from Arc SDK.
         *
         * @return the unique messageId
         */
        public int generateMessageId() {
            // This call has no initialization guard, so message IDs can be generated before
            // register(). Every other Messaging method throws in that state.
            return AsyncMessageManager.INSTANCE.generateMessageId();
        }

        /**
         * Set/unset a message handler muted/un-muted for a user.
         *
         * @param userId a user Id
         * @param shouldMute user mute on/off flag
         * @param deviceOnly whether the setting applies to this device only
         */
        public void setMuteUser(boolean shouldMute, String userId, boolean deviceOnly) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // The second argument is the inverse of deviceOnly, and the third marks a group
            // target. For example, setMuteUser(true, "u1", true) calls muteMessages("u1", false,
            // false, true), and setMuteUser(false, "u1", false) calls muteMessages("u1", true,
            // false, false). The shouldMute flag comes before the ID here, which is the reverse of
            // the send methods.
            AsyncMessageManager.INSTANCE.muteMessages(userId, !deviceOnly, false, shouldMute);
        }

        /**
         * Set/unset a message handler muted/un-muted for a group.
         *
         * @param groupId a group Id
         * @param shouldMute group mute on/off flag
         * @param deviceOnly whether the setting applies to this device only
         */
        public void setMuteGroup(boolean shouldMute, String groupId, boolean deviceOnly) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // The mapping is the same as setMuteUser(), except the third argument is true to mark
            // a group.
            AsyncMessageManager.INSTANCE.muteMessages(groupId, !deviceOnly, true, shouldMute);

        }

        /**
         * Set/unset a message handler blocked/un-blocked for a user.
         *
         * @param userId a user Id
         * @param shouldBlock user block on/off flag
         * @param deviceOnly whether the setting applies to this device only
         */
        public void setBlockUser(boolean shouldBlock, String userId, boolean deviceOnly) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // The flag mapping matches setMuteUser(): deviceOnly is inverted, and false marks a
            // user target. The last argument turns blocking on or off.
            AsyncMessageManager.INSTANCE.blockMessages(userId, !deviceOnly, false, shouldBlock);
        }

        /**
         * Set/unset a message handler blocked/un-blocked for a group.
         *
         * @param groupId a group Id
         * @param shouldBlock group block on/off flag
         * @param deviceOnly whether the setting applies to this device only
         */
        public void setBlockGroup(boolean shouldBlock, String groupId, boolean deviceOnly) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            AsyncMessageManager.INSTANCE.blockMessages(groupId, !deviceOnly, true, shouldBlock);
        }

        /**
         * callback will be executed for the muted user status.
         *
         * @param userIdList the list of user Id's to search
         */
        public void getUserMutedStates(List<String> userIdList) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // Mute and block states share one query, and the flag picks user (false) or group
            // (true). The method returns nothing, so the states are not given back to the caller
            // here.
            AsyncMessageManager.INSTANCE.queryMuteBlockStates(userIdList, false);
        }

        /**
         * callback will be executed for the muted group status.
         *
         * @param groupIdList the list of group Id's to search
         */
        public void getGroupMutedStates(List<String> groupIdList) {
            if (!VoiceManager.INSTANCE.isInitialized()) {
                throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
            }
            // This is the same query as getUserMutedStates(), with the flag set to true for
            // groups.
            AsyncMessageManager.INSTANCE.queryMuteBlockStates(groupIdList, true);
        }
    }
}
