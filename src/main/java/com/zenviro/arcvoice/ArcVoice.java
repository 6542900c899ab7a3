package com.zenviro.arcvoice;

import android.content.Context;

import com.zenviro.arcvoice.client.AsyncMessageManager;
import com.zenviro.arcvoice.client.VoiceManager;

/**
 * This is the main entry point for ArcVoice SDK. It provides functions to:
 * <ol>
 *     <li>initialize the local SDK</li>
 *     <li>join and leave a voice session (audio chatroom)</li>
 *     <li>manage self mute / unmute</li>
 *     <li>manage mute / unmute of all other participants</li>
 *     <li>indicate the current state of the ArcSession</li>
 *     <li>record and playback voice data into a file on the local device</li>
 *     <li>upload and download local voice files</li>
 * </ol>
 * All functions except register() throw a RuntimeException if the SDK has not been initialized.
 */
public class ArcVoice {

    public static final String SDK_BUILD_VERSION = "2.0";
    /**
     * Message of the RuntimeException thrown by every method except register when VoiceManager
     * reports that it is not initialized.
     */
    public static final String ARC_VOICE_INITIALIZATION_ERROR = "ArcVoice has not been initialized. Please call register() first.";

    /**
     * Created lazily on first use; it has no other fields, because all session state is held by
     * VoiceManager and AsyncMessageManager.
     */
    private static ArcVoice instance;

    private ArcVoice() {
        // intentionally blank
    }

    public static ArcVoice getInstance() {
        if (instance == null) {
            instance = new ArcVoice();
        }
        return instance;
    }

    /**
     *
     * <p>
     * This function is used to initialize the ArcVoice local SDK.
     * <p>
     * You must call this function before any other ArcVoice functions are used.
     *
     * @param context Android context used by the SDK
     * @param appID Required param that identifies the application
     * @param appCredentials Required param with the application's credentials
     * @param arcRegion Required param that allows the client to specify which regional presence they want to use.
     * @param playerId Required parameter that is a unique id that distinguishes this client from other clients on this session.
     * @param registrationEventHandler An interface used to pass information back to the application
     *
     */
    public void register(Context context, String appID, String appCredentials, ArcRegion arcRegion,
                     String playerId, ArcVoiceEventHandler registrationEventHandler) {
        // This overload never calls AsyncMessageManager.init; use the other overload when voice
        // file upload or download is needed.
        VoiceManager.INSTANCE.init(context, appID, appCredentials, arcRegion, playerId, null, registrationEventHandler);
    }

    /**
     *
     * <p>
     * This function is used to initialize the ArcVoice local SDK together with the
     * file-based messaging (voice file upload / download).
     * <p>
     * You must call this function (or the other register) before any other ArcVoice functions are used.
     *
     * @param context Android context used by the SDK
     * @param appID Required param that identifies the application
     * @param appCredentials Required param with the application's credentials
     * @param arcRegion Required param that allows the client to specify which regional presence they want to use.
     * @param playerId Required parameter that is a unique id that distinguishes this client from other clients on this session.
     * @param registrationEventHandler An interface used to pass information back to the application
     * @param mediaMessagesPath The local path where the message-based voice files are stored.
     * @param messagingEventHandler a handler to get feedback from the file-based messaging.
     *
     */
    public void register(Context context, String appID, String appCredentials, ArcRegion arcRegion,
                     String playerId, ArcVoiceEventHandler registrationEventHandler, String mediaMessagesPath,
                     ArcFileEventHandler messagingEventHandler) {
        // Messaging is set up before VoiceManager.init, but the initialization checks in this
        // class look only at VoiceManager.
        AsyncMessageManager.INSTANCE.init(mediaMessagesPath, messagingEventHandler, null);
        VoiceManager.INSTANCE.init(context, appID, appCredentials, arcRegion, playerId, null, registrationEventHandler);
    }
    /**
     *
     * <p>
     * This function is used to join an ArcVoice session (audio chatroom).
     * <p>
     * This function can only be called after the ArcVoice local SDK has been initialized.
     *
     * @param sessionID Required param that identifies which session client wants to join
     */
    public void joinSession(String sessionID) {
        // The guard throws at once rather than handing an uninitialized VoiceManager a session ID.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.startChatroomCall(sessionID);
    }

    /**
     *
     * <p>
     * This function is used to leave the current ArcVoice session (audio chatroom).
     * <p>
     * This function can be called anytime the ArcVoice local SDK has been initialized.
     */
    public void leaveSession() {
        // Initialization is required even when no session is active, so calling this before
        // register throws.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.endCall();
    }

    /**
     *
     * <p>
     * This function is used to indicate whether the user has self-muted themself
     * in the current session (audio chatroom).
     * <p>
     * This function can be called anytime the ArcVoice local SDK has been initialized.
     *
     * @return boolean value indicating the self-mute state; true = self-mute is enabled
     */
    public boolean isSelfMuted() {
        // Mute state can be read before any session is joined, as long as register has run.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.isSelfMuted();
    }

    /**
     *
     * <p>
     * This function is used to indicate whether the user has muted all other participants of
     * the current session (audio chatroom).
     * <p>
     * This function can be called anytime the ArcVoice local SDK has been initialized.
     *
     * @return boolean value indicating the others-muted state; true = others-mute is enabled
     */
    public boolean areOthersMuted() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.areOthersMuted();
    }

    /**
     *
     * <p>
     * This function is used to self-mute the user from speaking to other participants of
     * the current session (audio chatroom), until another call is made to <code>unmuteSelf()</code>.
     */
    public void muteSelf() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.muteSelf();
    }

    /**
     *
     * <p>
     * This function is used to remove the self-mute of the user from speaking to other
     * participants of the current session (audio chatroom), until another call is made to <code>muteSelf()</code>.
     */
    public void unmuteSelf() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.unmuteSelf();
    }

    /**
     *
     * <p>
     * This function is used to have the user mute incoming participant audio from
     * all other participants of the current session (audio chatroom),
     * until another call is made to <code>unmuteOthers()</code>.
     */
    public void muteOthers() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.muteOthers();
    }

    /**
     *
     * <p>
     * This function is used to remove a previous muteOthers command, so the user again hears
     * incoming audio from the other participants of the current session (audio chatroom),
     * until another call is made to <code>muteOthers()</code>.
     */
    public void unmuteOthers() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.unmuteOthers();
    }

    /**
     * This function gets the current ArcSessionState
     * @return Within the context for the ArcSession, the current ArcSessionState
     */
    public ArcSessionState getArcSessionState() {
        // Throws rather than returning DISCONNECTED when register has not been called.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.getCurrentArcSessionState();
    }

    /**
     * This function gets the singleton ArcAudioRecorder instance and sets the handler it will use
     * for ArcAudioRecorderHandler specific callbacks.
     * @param audioRecorderHandler The callback handler for the ArcAudioRecorder.
     * @return the ArcAudioRecorder singleton
     */
    public ArcAudioRecorder getAudioRecorder(ArcAudioRecorderHandler audioRecorderHandler) {
        // The check runs before the handler is replaced, so a failed call leaves the recorder's
        // existing handler unchanged.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        // Every call replaces the handler on the one shared recorder, so earlier callers stop
        // receiving callbacks.
        return ArcAudioRecorder.getInstance(audioRecorderHandler);
    }

    /**
     * Call this to upload the given file to ArcVoice cloud storage.
     * @param filePath the local file to upload
     */
    public void uploadArcAudioFile(String filePath) {
        // This checks VoiceManager only; in this class AsyncMessageManager is set up only by the
        // register overload with mediaMessagesPath.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        AsyncMessageManager.INSTANCE.uploadVoiceFile(filePath);
    }

    /**
     * This function downloads the given url to location specified by filePath.
     * @param voiceFileUrl the url that contains the file
     * @param filePath the file path to store the downloaded url
     */
    public void downloadArcAudioFile(String voiceFileUrl, String filePath) {
        // As with upload, passing this check does not show that file messaging was initialized.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        AsyncMessageManager.INSTANCE.downloadVoiceFile(voiceFileUrl, filePath);
    }

    /**
     * This is used to enable/disable speaker device for incoming audio stream.
     * @param shouldBeActivated enable use speaker if true, otherwise won't use speaker
     */
    public void setSpeakerMode(boolean shouldBeActivated) {
        // Speaker mode is forwarded to VoiceManager; it is set whether or not a session is active.
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        VoiceManager.INSTANCE.setSpeakerMode(shouldBeActivated);
    }

    /**
     * This is used to check if the speaker device is enabled/disabled
     * @return true if speaker is on
     */
    public boolean isSpeakerOn() {
        if (!VoiceManager.INSTANCE.isInitialized()) {
            throw new RuntimeException(ARC_VOICE_INITIALIZATION_ERROR);
        }
        return VoiceManager.INSTANCE.isSpeakerOn();
    }
}
