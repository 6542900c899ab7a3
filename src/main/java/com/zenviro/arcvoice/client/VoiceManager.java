package com.zenviro.arcvoice.client;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcRegion;
import com.zenviro.arcvoice.ArcSessionState;
import com.zenviro.arcvoice.ArcVoiceEventHandler;
import com.zenviro.arcvoice.MemberCallStatus;
import com.zenviro.arcvoice.UserState;
import com.zenviro.arcvoice.utils.MetricsManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import mobi.normerio.app.ptt.client.TouchSession;
import mobi.normerio.lib.audio.BluetoothHeadsetManager;
import mobi.normerio.lib.audio.TiklSounds;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.net.transport.MsgConverter;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.phone.GlobalizedNumberFactory;
import mobi.normerio.lib.phone.PermissionsUtils;
import mobi.normerio.lib.serverproxy.PersistentConnectionThreadPool;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.system.BackgroundRunner;
import mobi.normerio.lib.util.LRUCache;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Singleton that holds the voice configuration and the call state. The call-state fields are
 * volatile so a write on one thread is visible to readers on other threads.
 */
public enum VoiceManager {

	INSTANCE; //singleton class instance
	public static final String TAG = "VoiceManager";

	/**
	 * LRU cache that tracks pending active session queries so that timeouts can be detected
	 */
	private static final LRUCache<String, Boolean> activeSessionQueryCache = new LRUCache<String, Boolean>(256);

	private GlobalizedNumber myGnum;
	private ArcVoiceEventHandler eventHandler;
	private ArcRegion serverRegion;
	private volatile TouchSession mySession;

	private String appId;
	private String appCredentials;

	//Application context, used for the sounds and the audio manager
	public Context appLevelContext;

	private volatile String currentCallChatroomId = null; //will be non-null if we are in group call mode
	private volatile String currentCallUserId = null; //will be non-null if we are in user call mode

	private volatile String incomingCaller = null;
	private volatile Integer pendingIncomingCallSessionId = null;
	private volatile String pendingIncomingCallHost = null;
	private volatile Integer pendingIncomingCallPort = null;

	private volatile boolean shouldBeInCall = false;
	private volatile boolean shouldBeInCallUser = false;
	private volatile boolean hasRegistered = false;

	private boolean hasInitialized = false; //True after init is called, then back to false on unconfigure
	private Random randGen;
	private String gcmRegisterId;

	private byte[] signedAuthData;
	private String signedSignature;
	private boolean isWaitingUnregister;

	private VoiceManager() {
		// Seeded from the clock when the singleton is built, so the sequence differs between runs.
		randGen = new Random(System.currentTimeMillis());
		isWaitingUnregister = false;
	}

	/**
	 * Configures application session for use.
	 * Must be called before any other arc voice methods!
	 * @param appContext
	 * @param applicationId
	 * @param token
	 * @param region the Arc Server Region
	 * @param playerId the application specific user id that will be used to identify the user.
	 * @param gcmId the Google Cloud Messaging Registration id
	 * @param eventHandler
	 */
	public void init(Context appContext, String applicationId, String token, ArcRegion region, String playerId, String gcmId, ArcVoiceEventHandler eventHandler){
		init(appContext, applicationId, token, region, playerId, null, gcmId, eventHandler, null, null);
	}

	/**
	 * Configures application session for use.
	 * Must be called before any other arc voice methods!
	 * @param appContext
	 * @param applicationId
	 * @param token
	 * @param region the Arc Server Region
	 * @param playerId the application specific user id that will be used to identify the user.
	 * @param multiSessionId the application specific user id that will be used to identify the user on a specific device/session
	 * @param gcmId the Google Cloud Messaging Registration id
	 * @param eventHandler
	 */
	public void init(Context appContext, String applicationId, String token, ArcRegion region, String playerId, String multiSessionId, String gcmId, ArcVoiceEventHandler eventHandler, String authDataHexString, String signature){
		// Tears down any earlier session first. That includes stopRunning, which must come before
		// setRunningEnabled below or the network code would be left stopped.
		unconfigure();
		appLevelContext = appContext;
		this.eventHandler = eventHandler;
		this.appId = applicationId;
		this.appCredentials = token;
		// This must follow the appId assignment, because createGnum builds
		// "appId/userId[:multiSessionId]" from appId.
		this.myGnum = createGnum(playerId, multiSessionId);
		serverRegion = region;

		hasRegistered = false;
		hasInitialized = true;
		gcmRegisterId = gcmId;
		signedAuthData = hexStringToByteArray(authDataHexString);
		signedSignature = signature;
		ControlRxTx.getInstance().setRunningEnabled(); //Start running network code again if it wasn't already.

		Log.v(TAG, "bluetooth available? " + BluetoothHeadsetManager.hasBluetooth);


		// mySession stays null until this thread finishes. The mute methods check for that, and
		// getCurrentArcSessionState reports CONNECTING meanwhile, startCallWithUser reports
		// CALL_FAILED. The other call-start methods use mySession directly, so they need this work
		// done first.
		Thread initRunner = new Thread() {
			@Override
			public void run() {
				//Initialize the connection to the server
				initializeConnection();

				//Initialize the sounds
				TiklSounds.getInstance().initSounds(appLevelContext);

				//Initialize the metrics
				MetricsManager.INSTANCE.initMetricsSystem();

				//Create a new touch session
				mySession = new TouchSession();
			}
		};
		initRunner.start();
	}

	public void registerGCM(String gcmId){
		gcmRegisterId = gcmId;
		// Exceptions from registration are discarded. The new id is stored either way.
		try {
			ControlRxTx.getInstance().registerSimAndFb();
		} catch (Exception e) { }
	}

	public String getGcmRegisterId(){
		return gcmRegisterId;
	}

	/**
	 * Use this method to make a phone call to another user.
	 * @param userId - the application specific id of the user we are trying to call
	 */
	public void startCallWithUser(String userId){
		// Recording blocks calls. This is checked before permissions, so only one error is
		// reported.
		if(AsyncMessageManager.INSTANCE.isRecording()){
			if(eventHandler != null){
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
		} else {
			if(PermissionsUtils.checkArcVoicePermissions(appLevelContext) == false){
				if(eventHandler != null) eventHandler.onError(ArcError.INVALID_PERMISSIONS);
				return;
			} else {
				TouchSession session = mySession;
				if(session == null){
					if(eventHandler != null) eventHandler.onError(ArcError.CALL_FAILED);
					return;
				}
				shouldBeInCallUser = true;
				currentCallUserId = userId;
				session.userCallStart(userId);
			}
		}
	}

	public void answerCallWithUser(String userId){
		if(AsyncMessageManager.INSTANCE.isRecording()){
			if(eventHandler != null){
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
		} else {
			if(PermissionsUtils.checkArcVoicePermissions(appLevelContext) == false){
				if(eventHandler != null) eventHandler.onError(ArcError.INVALID_PERMISSIONS);
				return;
			} else {
				// The session starts only when the answered user matches the stored caller and
				// host, port and session id are all present. They are cleared afterwards so a
				// repeated answer does not start it twice.
				if(incomingCaller != null && incomingCaller.equals(userId)
						&& pendingIncomingCallHost != null && pendingIncomingCallPort != null && pendingIncomingCallSessionId != null){
					AudioManager am1 = (AudioManager) INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
					SessionManager.INSTANCE.setAudioManager(am1);
					SessionManager.INSTANCE.startSession(pendingIncomingCallSessionId, pendingIncomingCallHost, pendingIncomingCallPort, true, false);
					pendingIncomingCallSessionId = null;
					pendingIncomingCallHost = null;
					pendingIncomingCallPort = null;
					incomingCaller = null;
				}
				// Set even when no pending call matched, so the call state reads as active either
				// way.
				shouldBeInCallUser = true;
				currentCallUserId = userId;
			}
		}
	}

	/**
	 * Use this method to start a phone call with an existing group
	 * @param chatroomId - the id of the group that the caller is trying to call
	 */
	public void startChatroomCall(String chatroomId){
		if(AsyncMessageManager.INSTANCE.isRecording()){
			if(eventHandler != null){
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
		} else {
			if(PermissionsUtils.checkArcVoicePermissions(appLevelContext) == false){
				if(eventHandler != null) eventHandler.onError(ArcError.INVALID_PERMISSIONS);
				return;
			} else {
				shouldBeInCall = true;
				currentCallChatroomId = chatroomId;
				mySession.chatroomCallStart(chatroomId);
			}
		}
	}

	/**
	 * Use this to start a group call sending a push notification with a different message and different ring sound.
	 * @param chathash
	 * @param push_text
	 * @param sound_file
	 */
	public void startChatroomCallWithRing(String chathash, String push_text, String sound_file){
		if(AsyncMessageManager.INSTANCE.isRecording()){
			if(eventHandler != null){
				eventHandler.onError(ArcError.CANNOT_CALL_WHILE_RECORDING);
			}
		} else {
			if(PermissionsUtils.checkArcVoicePermissions(appLevelContext) == false){
				if(eventHandler != null) eventHandler.onError(ArcError.INVALID_PERMISSIONS);
				return;
			} else {
				shouldBeInCall = true;
				currentCallChatroomId = chathash;
				mySession.chatroomCallStartWithRing(chathash, push_text, sound_file);
			}
		}
	}

	/**
	 * Use this method to end a call that was in progress - either leave a group, end a user call, or
	 * cancel an outgoing call request
	 */
	public void endCall(){
		// State is cleared before callEnd, so anything reading it during callEnd already sees no
		// call.
		shouldBeInCall = false;
		shouldBeInCallUser = false;
		currentCallChatroomId = null;
		currentCallUserId = null;
		pendingIncomingCallSessionId = null;
		pendingIncomingCallHost = null;
		pendingIncomingCallPort = null;
		incomingCaller = null;
		mySession.callEnd();
	}

	/**
	 * Use this method to end our current active session because the server has notified us that it has ended.
	 * @param sessionIdToEnd
	 */
	public void serverEndCall(int sessionIdToEnd){
		// Ignored when neither call flag is set. The call ids are left as they are.
		if(shouldBeInCall()){
			shouldBeInCall = false;
			shouldBeInCallUser = false;
			SessionManager.INSTANCE.stopSession(sessionIdToEnd, false);
		}
	}

	/**
	 * True if in or starting a group call or a user call
	 * @return
	 */
	public boolean shouldBeInCall(){
		return shouldBeInCall || shouldBeInCallUser;
	}

	/**
	 * True if the current user is muted
	 * @return
	 */
	public boolean isSelfMuted(){
		return SessionManager.INSTANCE.isMicMute();
	}

	/**
	 * True if all remote users are muted
	 * @return
	 */
	public boolean areOthersMuted(){
		return SessionManager.INSTANCE.isPlaybackMuted();	
	}

	/**
	 * Call to mute ourselves in a current call session.
	 */
	public void muteSelf(){
		if(mySession != null) SessionManager.INSTANCE.setMicMuted(); 
	}

	/**
	 * Call to unmute ourselves in a current call session.
	 */
	public void unmuteSelf(){
		if(mySession != null) SessionManager.INSTANCE.setMicUnmuted();
	}

	/**
	 * Call to mute all remote users in a current call session.
	 */
	public void muteOthers(){
		if(mySession != null) SessionManager.INSTANCE.mutePlayback();
	}

	/**
	 * Call to unmute all remote users in a current call session.
	 */
	public void unmuteOthers(){
		if(mySession != null) SessionManager.INSTANCE.unmutePlayback();
	}

	public void setSpeakerMode(boolean on){
		SessionManager.INSTANCE.setSpeaker(on);
	}

	public boolean isSpeakerOn(){
		return SessionManager.INSTANCE.isSpeakerOn();
	}



	/**
	 * @return the client's globalized number
	 */
	public GlobalizedNumber getMyGlobalizedNumber(){
		return myGnum;
	}

	/**
	 * Called by the android cloud
	 */
	public void updateCurrentCallMembers(List<TiklMessages.SessionMemberState> activeMembersList, TiklMessages.GlobalizedNumberList nonActiveMembers){
		HashMap<String, MemberCallStatus> updatedCallStatuses = buildCallStatus(activeMembersList, nonActiveMembers);
		if(eventHandler != null){
			eventHandler.onCallStatusUpdate(updatedCallStatuses);
		}		
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyCallStarted(){
		Log.d(TAG, "Call Started!");
		if(eventHandler != null){
			eventHandler.onCallConnected();
		}
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyCallDialing(){
		Log.d(TAG, "Call Dialing!");
		if(eventHandler != null){
			eventHandler.onOutgoingCallRinging();
		}
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyCallEnded(){
		Log.d(TAG, "Call Ended!");

		// Clears the same state as endCall but does not call mySession.callEnd.
		shouldBeInCall = false;
		shouldBeInCallUser = false;
		currentCallChatroomId = null;
		currentCallUserId = null;
		pendingIncomingCallSessionId = null;
		pendingIncomingCallHost = null;
		pendingIncomingCallPort = null;
		incomingCaller = null;

		if(eventHandler != null){
			eventHandler.onCallDisconnected();
		}
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyRegistered(){
		Log.d(TAG, "Registration Complete");
		// Fires onRegister only once per init, since init and unconfigure reset hasRegistered.
		// With no handler set, the flag stays false and a later notification can still fire it.
		if(eventHandler != null && hasRegistered == false){
			hasRegistered = true;
			eventHandler.onRegister();
		}
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyUserNoAnswer(){
		Log.d(TAG, "Call No Answer");
		if(currentCallUserId != null){
			// The id is copied before clearing so the handler still receives it. This only acts
			// while a user call is current.
			String calledUser = currentCallUserId;
			shouldBeInCall = false;
			shouldBeInCallUser = false;
			currentCallUserId = null;

			if(eventHandler != null) eventHandler.onUserCallNoAnswer(calledUser);
		}
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyGroupCallNoAnswer(){
		Log.d(TAG, "Group Call No Answer");
		if(currentCallChatroomId != null){
			// The chatroom id is copied before clearing so the handler still receives it. This
			// only acts while a group call is current.
			String chathash = currentCallChatroomId;
			shouldBeInCall = false;
			shouldBeInCallUser = false;
			currentCallChatroomId = null;

			if(eventHandler != null) eventHandler.onGroupCallNoAnswer(chathash);
		}
	}

	/**
	 * Called by the android cloud
	 */	
	public void notifyCallError(){
		Log.d(TAG, "Call Error");
		// Clearing both flags makes getCurrentArcSessionState report DISCONNECTED.
		shouldBeInCall = false;
		shouldBeInCallUser = false;
		currentCallChatroomId = null;

		if(eventHandler != null) eventHandler.onError(ArcError.CALL_FAILED);
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyGroupJoined(String chathash) {
		//NO-OP
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyFailedGroupJoin() {
		//NO-OP
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyGroupLeft(String chathash) {
		//NO-OP
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyIncomingUserCall(GlobalizedNumber caller, int sessionid, String host, int port) {
		String callerId = getUserIdFromGnum(caller);
		// The sub id is dropped from both ids, so a call from this same user on another session or
		// device is also suppressed.
		if(getMyUserId().equals(callerId)){
			//Never notify if we are coming from ourselves.
			return;
		}
		// These pending values are consumed by answerCallWithUser, and cleared by endCall,
		// notifyCallEnded and unconfigure.
		incomingCaller = callerId;
		pendingIncomingCallSessionId = sessionid;
		pendingIncomingCallHost = host;
		pendingIncomingCallPort = port;
		if(eventHandler != null) eventHandler.onIncomingCallFromUser(callerId);
	}

	/**
	 * Called by the android cloud
	 */
	public void notifyIncomingCall(String chathash, GlobalizedNumber caller,
			String push_text, String sound_file) {
		String callerId = getUserIdFromGnum(caller);
		if(getMyUserId().equals(callerId)){
			//Never notify if we are coming from ourselves.
			return;
		}
		if(eventHandler != null) eventHandler.onIncomingGroupCall(chathash, callerId);
	}

	/**
	 * The current session state of the ArcVoice engine. Use this in case
	 * the events were missed.
	 * @return
	 */
	public ArcSessionState getCurrentArcSessionState(){
		// The call flags decide first. DIALING is checked before CONNECTED. A null mySession
		// during init counts as CONNECTING.
		if(!(shouldBeInCall || shouldBeInCallUser)) return ArcSessionState.DISCONNECTED;
		else {
			if(mySession != null){
				if(SessionManager.INSTANCE.isDialing()) return ArcSessionState.DIALING;
				else if(SessionManager.INSTANCE.isInSession()) return ArcSessionState.CONNECTED;
				else return ArcSessionState.CONNECTING;
			} else {
				return ArcSessionState.CONNECTING;
			}
		}
	}

	/**
	 * Call to log out the current user. You will then need to call "init" again to re-enable the user
	 * 
	 * @param shouldDoServerUnregister - true to send an unregister request to the server and wait for its response
	 * (or a timeout); false to unregister locally only
	 */
	public void unregister(boolean shouldDoServerUnregister){
		if(hasRegistered == false){
			if(eventHandler != null) eventHandler.onUnregisterFailure(ArcError.NOT_REGISTERED);
		} else {
			if(isWaitingUnregister){
				eventHandler.onUnregisterFailure(ArcError.UNREGISTER_FAILURE);
			}

			// The true branch waits up to 15 s for unregisterResponse. The false branch finishes
			// locally and unconfigures at once.
			if(shouldDoServerUnregister){
				ControlRxTx.getInstance().sendUnregister();
				isWaitingUnregister = true;
				BackgroundRunner.runWithDelay(new Runnable() {					
					@Override
					public void run() {
						sendUnregisterTimeout();
					}
				}, 15000);				
			} else {
				unregisterResponse(true);
			}
		}
	}

	private void sendUnregisterTimeout() {
		// Only reports a timeout if no response came in the 15 s. unregisterResponse clears
		// isWaitingUnregister and unconfigure clears hasRegistered, so a late timer does nothing.
		if(hasRegistered && isWaitingUnregister){
			if(eventHandler != null) eventHandler.onUnregisterFailure(ArcError.TIMEOUT);
			isWaitingUnregister = false;
		}
	}

	/**
	 * Called by the android cloud
	 * @param success - true if user successfully unregister, and false otherwise
	 */
	public void unregisterResponse(boolean success){
		Log.d(TAG, "unregisterResponse: " + success);
		isWaitingUnregister = false;
		if(eventHandler != null){
			if(success) eventHandler.onUnregister();
			else eventHandler.onUnregisterFailure(ArcError.UNREGISTER_FAILURE);
		}
		// Handlers are notified before unconfigure, because unconfigure nulls eventHandler.
		if(success) unconfigure();
	}

	//Clears out config values
	private void unconfigure(){
		hasInitialized = false;
		appLevelContext = null;		
		// The call is ended before the session reference is dropped.
		if(mySession != null) mySession.callEnd();
		mySession = null;
		myGnum = null;
		eventHandler = null;
		serverRegion = null;
		appId = null;
		appCredentials = null;
		currentCallChatroomId = null;
		shouldBeInCall = false;
		shouldBeInCallUser = false;
		hasRegistered = false;
		signedAuthData = null;
		signedSignature = null;
		pendingIncomingCallSessionId = null;
		pendingIncomingCallHost = null;
		pendingIncomingCallPort = null;
		incomingCaller = null;
		ControlRxTx.getInstance().stopRunning();
	}

	/**
	 * Can be used to verify that init was called and the engine is ready for use
	 * @return true if init complete, false otherwise
	 */
	public boolean isInitialized(){
		return hasInitialized;
	}

	/**
	 * ***Do not use this method unless you know what you are doing.
	 * This is an internal only method, and it may not be consistent from run to run.***
	 */
	public int getNextRandInt(){
		return randGen.nextInt();
	}

	/**
	 * Call this to query and see if there is an active voice session on a given chatroom id.
	 * @param chatroomId
	 */
	public void queryActiveSession(final String chatroomId){
		// An empty or null id fails at once and sends nothing to the server.
		if(chatroomId == null || chatroomId.equals("")){
			if(eventHandler != null) eventHandler.onGroupCallActiveQueryFailure(chatroomId, ArcError.INVALID_GROUP_ID);
		} else {
			//Set thread to wait and then do timeout
			BackgroundRunner.runWithDelay(new Runnable() {			
				@Override
				public void run() {
					sendActiveSessionQueryTimeout(chatroomId);
				}
			}, 15000);		

			//Add to cache so we can keep track of timed out queries
			activeSessionQueryCache.put(chatroomId, true);

			//Actual send the query
			ControlRxTx.getInstance().sendChatroomSessionStateReq(chatroomId);
		}
	}

	/**
	 * Called by android cloud - never call from app. call queryActiveSession() instead.
	 * @param chathash
	 * @param active
	 */
	public void activeSessionQueryResponse(String chathash, boolean active) {
		// Removed before notifying, so the pending timer finds no entry and stays silent.
		activeSessionQueryCache.remove(chathash);

		if(eventHandler != null) eventHandler.onGroupCallActiveQuery(chathash, active);
	}

	private void sendActiveSessionQueryTimeout(String chathash){
		// A null result means the response already removed the entry.
		if(activeSessionQueryCache.remove(chathash) == null){
			//already got a response - no need to send a timeout
			return;
		} else {
			//timed out. notify listeners
			if(eventHandler != null) eventHandler.onGroupCallActiveQueryFailure(chathash, ArcError.TIMEOUT);
		}
	}


	//Returns a map of user id to MemberCallStatus with updated info
	private HashMap<String, MemberCallStatus> buildCallStatus(List<TiklMessages.SessionMemberState> activeMembersList, TiklMessages.GlobalizedNumberList nonActiveMembers){
		// Keeps the server's order. A user in both lists ends up DISCONNECTED, because the later
		// put replaces the value and keeps the first position. Members without the appId prefix
		// all map to the null key.
		LinkedHashMap<String, MemberCallStatus> updatedCallMembers = new LinkedHashMap<String, MemberCallStatus>();

		if(activeMembersList != null){
			for(TiklMessages.SessionMemberState activeMember : activeMembersList){
				GlobalizedNumber currentMember = MsgConverter.pb2jGlobalizedNumber(activeMember.getMemberId());
				String userId = getUserIdFromGnum(currentMember);
				if(activeMember.getSpeaking() == true){
					updatedCallMembers.put(userId, new MemberCallStatus(userId, UserState.SPEAKING));
				} else {
					updatedCallMembers.put(userId, new MemberCallStatus(userId, UserState.CONNECTED));
				}
			}
		}

		if(nonActiveMembers != null){
			List<GlobalizedNumber> nonMembers = Arrays.asList(MsgConverter.pb2jGlobalizedNumberList(nonActiveMembers));
			for(GlobalizedNumber currentMember : nonMembers){
				String userId = getUserIdFromGnum(currentMember);
				updatedCallMembers.put(userId, new MemberCallStatus(userId, UserState.DISCONNECTED));
			}
		}

		return updatedCallMembers;
	}

	public String getMyUserId(){
		return getUserIdFromGnum(myGnum);
	}

	/**
	 * Returns a GlobalizedNumber associated to the current user ***without** the subid element.
	 * @return
	 */
	public GlobalizedNumber getMyNonSubIdGnum(){
		GlobalizedNumber normalized = null;

		if(myGnum != null){
			// Drops the sub id. For example, "app/bob:phone" becomes "app/bob".
			String[] splitPhone = myGnum.phoneNumber_.split(":");
			String normalizedPhoneId = splitPhone[0];
			normalized = GlobalizedNumberFactory.unverifiedInstance("xy", normalizedPhoneId);	
		}

		return normalized;
	}

	public String getUserIdFromGnum(GlobalizedNumber gnum){
		String userId = null;

		if(gnum != null){
			// String.split takes a regex, so regex characters in appId affect the match. Example:
			// appId "app" and number "app/bob:phone" split to ["", "bob:phone"], giving "bob". A
			// number without "app/" gives null.
			String[] splitUnique = gnum.phoneNumber_.split(appId + "/");
			if(splitUnique.length > 1){
				String[] splitSubId = splitUnique[1].split(":");
				userId = splitSubId[0];
			}
		}

		return userId;
	}

	public String getUserIdFromGnumString(String gnumString){
		String userId = null;

		if(gnumString != null){
			String[] splitUnique = gnumString.split(appId + "/");
			if(splitUnique.length > 1){
				String[] splitSubId = splitUnique[1].split(":");
				userId = splitSubId[0];
			}
		}

		return userId;		
	}

	public String getAuthToken(){
		return appCredentials;
	}

	public byte[] getSignedData(){
		return signedAuthData;
	}

	public String getSignedSignature(){
		return signedSignature;
	}

	public void updateAuthentication(String signedData, String signature){
		signedAuthData = hexStringToByteArray(signedData);
		signedSignature = signature;
		// Exceptions from registration are discarded. The new auth values are stored either way.
		try {
			ControlRxTx.getInstance().registerSimAndFb();
		} catch (Exception e) { }
	}

	public ArcRegion getRegion(){
		return serverRegion;
	}

	//Creates and returns a non-hidden gnum based on the userId passed in
	public GlobalizedNumber createGnum(String userId){
		return createGnum(userId, null);
	}

	//Creates and returns a non-hidden gnum based on the userId passed in with the sub_id
	public GlobalizedNumber createGnum(String userId, String multiSessionId){
		// Example: appId "app", userId "bob" and multiSessionId "phone" give "app/bob:phone". A
		// null or empty multiSessionId gives "app/bob".
		String fullNumber = appId + "/" + userId;

		if(multiSessionId != null && !multiSessionId.isEmpty())
			fullNumber += ":" + multiSessionId;

		return GlobalizedNumberFactory.unverifiedInstance("xy", fullNumber);
	}

	/**
	 * Two hex digits make one byte, high digit first. For example, "0aFF" gives {0x0A,
	 * (byte)0xFF}, which is -1. Null returns null. An odd length makes charAt(i+1) throw.
	 */
	public static byte[] hexStringToByteArray(String s) {
		if(s == null) return null;
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i+1), 16));
		}
		return data;
	}

	public boolean isServerConnectionLive(){
		return ControlRxTx.getInstance().isServerContacted();
	}

	private void initializeConnection() {
		PersistentConnectionThreadPool.INSTANCE.stayConnected();
	}
}
