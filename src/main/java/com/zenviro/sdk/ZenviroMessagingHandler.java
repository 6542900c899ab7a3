/*
 * Gives every ArcMessagingHandler callback an empty body, so a subclass overrides only the events
 * it needs and all others are dropped without effect. The class stays abstract although it
 * declares no abstract method, so it must be subclassed, for example anonymously, before it can be
 * passed to ZenviroSDK.register.
 */
package com.zenviro.sdk;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.messaging.ArcAudioMessage;
import com.zenviro.arcvoice.messaging.ArcImageMessage;
import com.zenviro.arcvoice.messaging.ArcMessagingHandler;
import com.zenviro.arcvoice.messaging.ArcMutedState;
import com.zenviro.arcvoice.messaging.ArcTextMessage;
import com.zenviro.arcvoice.messaging.ArcTransparentMessage;
import com.zenviro.arcvoice.messaging.ArcVideoMessage;

import java.util.List;
import java.util.Map;

public abstract class ZenviroMessagingHandler extends ArcMessagingHandler {

    /**
     * Each send pair reports only the int the caller chose when sending, so an override must keep
     * its own record of which message that id belongs to.
     */
    @Override
    public void onSendTextMessageSuccess(int messageId) {

    }

    @Override
    public void onSendTextMessageFailure(int messageId, ArcError arcError) {

    }

    /**
     * The empty default sends no delivery ack; an override must call
     * ZenviroSDK.Messaging.sendMessageDeliveredAck itself if the sender expects one.
     */
    @Override
    public void onReceiveTextMessage(ArcTextMessage arcTextMessage) {

    }

    @Override
    public void onSendImageMessageSuccess(int messageId) {

    }

    @Override
    public void onSendImageMessageFailure(int messageId, ArcError arcError) {

    }

    @Override
    public void onReceiveImageMessage(ArcImageMessage arcImageMessage) {

    }

    @Override
    public void onSendAudioMessageSuccess(int messageId) {

    }

    @Override
    public void onSendAudioMessageFailure(int messageId, ArcError arcError) {

    }

    @Override
    public void onReceiveAudioMessage(ArcAudioMessage arcAudioMessage) {

    }

    @Override
    public void onSendTransparentMessageSuccess(int messageId) {

    }

    /**
     * This id plays the same part as messageId in the other send callbacks; a different parameter
     * name does not change what the override must match.
     */
    @Override
    public void onSendTransparentMessageFailure(int arcTransparentMessageId, ArcError arcError) {

    }

    @Override
    public void onReceiveTransparentMessage(ArcTransparentMessage message) {

    }

    @Override
    public void onSendVideoMessageSuccess(int messageId) {

    }

    @Override
    public void onSendVideoMessageFailure(int messageId, ArcError arcError) {

    }

    @Override
    public void onReceiveVideoMessage(ArcVideoMessage arcVideoMessage) {

    }

    /**
     * Download callbacks identify the transfer by remote URL and local path, not by message id, so
     * an override must map them back to a message itself.
     */
    @Override
    public void onImageFileDownloadSuccess(String imageUrl, String localImageFilePath) {

    }

    @Override
    public void onImageFileDownloadFailure(String imageUrl, String localImageFilePath, ArcError arcError) {

    }

    @Override
    public void onVideoFileDownloadSuccess(String videoUrl, String localVideoFilePath) {

    }

    @Override
    public void onVideoFileDownloadFailure(String videoUrl, String localVideoFilePath, ArcError arcError) {

    }

    @Override
    public void onReceiveDeliveryAck(int messageId, String senderId) {

    }

    /**
     * Success hands over the full new ArcMutedState, where isGroupState separates user results
     * from group ones, while failures come through separate user and group callbacks.
     */
    @Override
    public void onSetMuteSuccess(ArcMutedState newMutedState) {

    }

    @Override
    public void onSetMuteUserFailure(String mutedUserId, ArcError arcError) {

    }

    @Override
    public void onSetMuteGroupFailure(String mutedGroupId, ArcError arcError) {

    }

    @Override
    public void onGetMutedStates(Map<String, ArcMutedState> mutedStateMap) {

    }

    /**
     * The whole requested id list comes back on failure, so one call covers every id of that
     * request.
     */
    @Override
    public void onGetMutedUserStatesFailure(List<String> mutedUserIds, ArcError arcError) {

    }

    @Override
    public void onGetMutedGroupStatesFailure(List<String> mutedGroupIds, ArcError arcError) {

    }

    @Override
    public void onSetBlockSuccess(ArcMutedState newMutedState) {

    }

    @Override
    public void onSetBlockUserFailure(String blockedUserId, ArcError arcError) {

    }

    @Override
    public void onSetBlockGroupFailure(String blockedGroupId, ArcError arcError) {

    }
}
