package com.zenviro.arcvoice;

import java.util.Map;

/**
 * The {@link ArcVoiceEventHandler} class is to be implemented by the caller and passed to
 * {@link ArcVoiceApp} register().
 *
 */
public abstract class ArcVoiceEventHandler {

    /**
     * Callback method invoked when registration has completed.
     */
    public abstract void onRegister();

    /**
     * Callback method invoked when unregistration has completed.
     */
    public void onUnregister(){}

    /**
     * Callback method invoked when a user call is not answered.
     *
     * @param userId the id of the called user.
     */
    public abstract void onUserCallNoAnswer(String userId);

    /**
     * Callback method invoked when a group call is not answered.
     *
     * @param channelId the id of the channel for the call.
     */
    public abstract void onGroupCallNoAnswer(String channelId);

    /**
     * Callback method invoked to indicate that an incoming user call is ringing.
     * {@link ArcVoiceApp#answerCallFromUser(String)} can be called to answer the call.
     *
     * @param userId the id of the user making the call.
     */
    public abstract void onIncomingCallFromUser(String userId);

    /**
     * Callback method invoked to indicate that an incoming group call for the
     * user is ringing.
     *
     * @param groupId the id of the group of the call.
     * @param fromUser the id of the user making the call.
     */
    public void onIncomingGroupCall(String groupId, String fromUser) {}
    /**
     * Callback method invoked to respond to channel query.
     *
     * @param channelId the key of the channel of the group call.
     * @param exist whether channel has an ongoing call, returns true or false.
     */
    public void onGroupCallActiveQuery(String channelId, boolean exist) {}

    /**
     * Callback method invoked to respond to channel query failure with an Error object.
     *
     * @param channelId the key of the channel of the group call.
     */
    public void onGroupCallActiveQueryFailure(String channelId, ArcError error) {}
    /**
     * Callback method invoked when an outgoing ring is heard and the callee is ringing.
     */
    public abstract void onOutgoingCallRinging();

    /**
     * Callback method invoked when a call (user or group) has connected.
     */
    public abstract void onCallConnected();

    /**
     * Callback method invoked when a call (user or group) has disconnected.
     */
    public abstract void onCallDisconnected();

    /**
     * Callback method invoked when encountering an error with an {@link ArcError}.
     *
     * @param arcError the error object.
     */
    public abstract void onError(ArcError arcError);

    /**
     * Callback method invoked when the call status of the users in the call change.
     *
     * @param callStatusMap the call status of the members
     */
    public void onCallStatusUpdate(Map<String, MemberCallStatus> callStatusMap) {
        // override if needed
    }

    /**
     * Callback method invoked when unregistration fails with an {@link ArcError}.
     *
     * @param error the error object.
     */
    public void onUnregisterFailure(ArcError error) {
        // override if needed
    }
}
