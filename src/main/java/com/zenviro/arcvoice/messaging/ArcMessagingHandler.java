package com.zenviro.arcvoice.messaging;

import com.zenviro.arcvoice.ArcError;

import java.util.List;
import java.util.Map;

/**
 * defines Media Message callbacks, it is an abstract class, you should extend it in order to
 * override its callback methods. Your real messaging handler class should inherit from this abstract class.
 */
public abstract class ArcMessagingHandler {
	/**
	 * called when a text message has been sent out successfully.
	 * @param messageId the messageId that is associated with the messaging operation
	 */
	public abstract void onSendTextMessageSuccess(int messageId);

	/**
	 * called when the last text message could not be sent out successfully.
	 * @param messageId the messageId that is associated with the messaging operation
	 * @param arcError the error information
	 */
	public abstract void onSendTextMessageFailure(int messageId, ArcError arcError);

	/**
	 * called when a text message is received.
	 * @param arcTextMessage the text message received
	 */
	public abstract void onReceiveTextMessage(ArcTextMessage arcTextMessage);

	/**
	 * called when an image message has been sent out successfully.
	 * @param messageId the messageId that is associated with the messaging operation
	 */
	public abstract void onSendImageMessageSuccess(int messageId);

	/**
	 * called when the last image message could not be sent out successfully.
	 * @param messageId the messageId that is associated with the messaging operation
	 * @param arcError the error information
	 */
	public abstract void onSendImageMessageFailure(int messageId, ArcError arcError);

	/**
	 * called when an image message is received.
	 * @param arcImageMessage the image message received
	 */
	public abstract void onReceiveImageMessage(ArcImageMessage arcImageMessage);

	/**
	 * called when an audio message has been sent out successfully.
	 * @param messageId the messageId that is associated with the messaging operation
	 */
	public abstract void onSendAudioMessageSuccess(int messageId);

	/**
	 * called when the last audio message could not be sent out successfully.
	 * @param messageId the messageId that is associated with the messaging operation
	 * @param arcError the error information
	 */
	public abstract void onSendAudioMessageFailure(int messageId, ArcError arcError);

	/**
	 * called when an audio message is received.
	 * @param arcAudioMessage the audio message received
	 */
	public abstract void onReceiveAudioMessage(ArcAudioMessage arcAudioMessage);

	/**
	 * called when a transparent message has been sent out successfully.
	 * @param messageId the id of the message
	 */
	public abstract void onSendTransparentMessageSuccess(int messageId);

	/**
	 * callback in case the message has not been sent successfully
	 * @param transparentMessageId the id of the message that we failed to send
	 * @param arcError the error information
	 */
	public abstract void onSendTransparentMessageFailure(int transparentMessageId, ArcError arcError);

	/**
	 * a transparent message is received
	 *
	 * @param message the message received
	 */
	public abstract void onReceiveTransparentMessage(ArcTransparentMessage message);

	/**
	 * called when a video message has been sent out successfully.
	 * @param messageId the messageId that is associated with the messaging operation
	 */
	public abstract void onSendVideoMessageSuccess(int messageId);

	/**
	 * called when the last video message could not be sent out successfully.
	 * @param messageId the messageId that is associated with the messaging operation
	 * @param arcError the error information
	 */
	public abstract void onSendVideoMessageFailure(int messageId, ArcError arcError);

	/**
	 * called when a video message is received.
	 * @param arcVideoMessage the video message received
	 */
	public abstract void onReceiveVideoMessage(ArcVideoMessage arcVideoMessage);

	/**
	 * called when an image download has been finished successfully.
	 * @param imageUrl the image URL that is associated with the image download
	 * @param localImageFilePath the local image path where the image has been saved to
	 */
	public abstract void onImageFileDownloadSuccess(String imageUrl, String localImageFilePath);

	/**
	 * called when the last image download could not finish successfully.
	 * @param imageUrl the image URL that is associated with the image download
	 * @param localImageFilePath the local image path where the image has been intended to be saved to
	 * @param arcError the error information
	 */
	public abstract void onImageFileDownloadFailure(String imageUrl, String localImageFilePath, ArcError arcError);

	/**
	 * called when a video download has been finished successfully.
	 * @param videoUrl the video URL that is associated with the video download
	 * @param localVideoFilePath the local video path where the video has been saved to
	 */
	public abstract void onVideoFileDownloadSuccess(String videoUrl, String localVideoFilePath);

	/**
	 * called when the last video download could not finish successfully.
	 * @param videoUrl the video URL that is associated with the video download
	 * @param localVideoFilePath the local video path where the video has been intended to be saved to
	 * @param arcError the error information
	 */
	public abstract void onVideoFileDownloadFailure(String videoUrl, String localVideoFilePath, ArcError arcError);

	/**
	 * called when a message delivered ACK is received
	 * @param messageId the origin message ID
	 * @param senderId the ID of the user who sent the ack message
	 */
	public abstract void onReceiveDeliveryAck(int messageId, String senderId);

	/**
	 * this method is called when a new ArcMutedState has been set successfully.
	 * @param newMutedState the new ArcMutedState
	 */
	public abstract void onSetMuteSuccess(ArcMutedState newMutedState);

	/**
	 * this method is called when there's something wrong setting a user mute state.
	 * @param mutedUserId ID of the user that was being affected
	 * @param arcError the error information
	 */
	public abstract void onSetMuteUserFailure(String mutedUserId, ArcError arcError);

	/**
	 * this method is called when there's something wrong setting a group state.
	 * @param mutedGroupId ID of the group that was being affected
	 * @param arcError the error information
	 */
	public abstract void onSetMuteGroupFailure(String mutedGroupId, ArcError arcError);

	/**
	 * This is called when successfully getting the mute states.
	 * @param mutedStateMap contains the users/groups that were muted (and/or blocked).
	 * For more details on the state object, please see {@link ArcMutedState}
	 */
	public abstract void onGetMutedStates(Map<String, ArcMutedState> mutedStateMap);

	/**
	 * this method is called when there's something wrong getting the mute states of users.
	 * @param mutedUserIds ID of the all users requested to fetch their muted states in this operation.
	 * @param arcError the error information
	 */
	public abstract void onGetMutedUserStatesFailure(List<String> mutedUserIds, ArcError arcError);

	/**
	 * this method is called when there's something wrong getting the mute states of groups.
	 * @param mutedGroupIds ID of the all groups requested to fetch their muted states in this operation.
	 * @param arcError the error information
	 */
	public abstract void onGetMutedGroupStatesFailure(List<String> mutedGroupIds, ArcError arcError);

	/**
	 * this method is called when successfully setting block a user or a group
	 * @param newMutedState the new state of the user or the group affected
	 */
	public abstract void onSetBlockSuccess(ArcMutedState newMutedState);

	/**
	 * this method is called when there's something wrong setting a user block state.
	 * @param blockedUserId ID of the affected user.
	 * @param arcError the error information
	 */
	public abstract void onSetBlockUserFailure(String blockedUserId, ArcError arcError);

	/**
	 * this method is called when there's something wrong setting a group block state.
	 * @param blockedGroupId ID of the affected group.
	 * @param arcError the error information
	 */
	public abstract void onSetBlockGroupFailure(String blockedGroupId, ArcError arcError);
}
