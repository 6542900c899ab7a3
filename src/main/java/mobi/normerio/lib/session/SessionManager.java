/*
 * Process-wide singleton that owns the lifecycle of one voice session and the audio routing around
 * it. startSession saves the current audio settings, turns the speaker on, takes audio focus and
 * runs a SessionTask on its own single-thread executor. stopSession undoes this, waits up to two
 * seconds for the task, tells VoiceManager how the call ended and restores the saved settings.
 * Mute and speaker calls write both the AudioManager and static flags on SessionTask.
 * setAudioManager must be called before a session starts, since the save and restore steps use the
 * manager without null checks.
 */
package mobi.normerio.lib.session;

import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;
import com.zenviro.arcvoice.utils.MetricsManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.audio.AudioFocuser;
import mobi.normerio.lib.audio.BluetoothHeadsetManager;
import mobi.normerio.lib.audio.HeadsetControlReceiver;
import mobi.normerio.lib.audio.TiklSounds;
import mobi.raltetec.wire.control.TiklMessages;

public enum SessionManager {
  INSTANCE;

  private static final String TAG = "SessionManager";
  /**
   * stopSession stores this in currentActiveSessionId_, and while it is held any further
   * stopSession only logs.
   */
  private static final int NO_SESSION = -1;

  /**
   * Captured by saveOriginalAudioSettings at session start and written back by
   * restoreOriginalAudioSettings at the end.
   */
  private int originalAudioMode;
  private int originalRingerMode;
  private boolean originalSpeakerSetting;

  private volatile AudioManager audioManager_ = null;

  private boolean allowSession_ = false;
  private String reason_ = null;
  private boolean isReasonSet_ = false;

  private String storedSessionHost;
  private int storedSessionPort;
  private int storedSessionId;
  
  /**
   * Set for each new session; it decides the dialing sound, which VoiceManager notification is
   * sent and whether isDialing can be true.
   */
  private volatile boolean inComingCall = false;
  
  /**
   * stopSession acts only when its argument equals this value.
   */
  private int currentActiveSessionId_;
  private SessionTask task_;
  private ExecutorService executor_;
  
  private boolean isChatroom;
  
  private volatile int preCallMediaVolume;
  
  /**
   * From API 11 on, sessions use the music stream, before that the ring stream; the value also
   * picks the stream for audio focus.
   */
  public static int getStreamType() {
    return (Build.VERSION.SDK_INT >= 11) ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_RING;
  }
  
  public AudioManager getAudioManager() {
    return audioManager_;
  }

  public void setAudioManager(AudioManager amgr) {
    audioManager_ = amgr;
  }

  private void saveOriginalAudioSettings() {
    originalAudioMode = audioManager_.getMode();
    originalRingerMode = audioManager_.getRingerMode();
    originalSpeakerSetting = audioManager_.isSpeakerphoneOn();
    
    preCallMediaVolume = audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
    int maxVol = audioManager_.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  }

  /**
   * Writes back speaker, then mode, then ringer mode as saveOriginalAudioSettings recorded them.
   */
  private void restoreOriginalAudioSettings() {
    audioManager_.setSpeakerphoneOn(originalSpeakerSetting);
    audioManager_.setMode(originalAudioMode);
    audioManager_.setRingerMode(originalRingerMode);
  }

  // instance interface
  public void startSession(int sessionId, String mediaServerHost, int mediaServerPort, 
      boolean incoming, boolean isChatroom) {
    this.isChatroom = isChatroom;
    // A second start while isInSession is true is only logged; the running session and its task
    // are kept.
    if (isInSession()) {
      Log.w(TAG, "in session " + currentActiveSessionId_ + ", rejecting session " + sessionId);
    } else {
      // Saved before anything below changes them, so the restore at stop returns the pre-call
      // state.
      saveOriginalAudioSettings();

      this.inComingCall = incoming;
      
      if (!inComingCall) {
        TiklSounds.getInstance().zenviroOutgoingSound();
      }
      
      // Set before the task starts so that a stopSession for this id matches.
      currentActiveSessionId_ = sessionId;
      
      // These run before the new task is assigned, so they do not pass the speaker state to the
      // new SessionTask.
      initSpeaker();
      turnSpeakerOn();
      
      AudioFocuser.requestAudioFocus(audioManager_,getStreamType());
      
      audioManager_.setMicrophoneMute(false);
      
      task_ = new SessionTask(sessionId, mediaServerHost, mediaServerPort, inComingCall, isChatroom);
      // A fresh executor for each session, because stopSession shuts the previous one down.
      executor_ = Executors.newSingleThreadExecutor();
      executor_.execute(task_);

      if (!incoming) {
        VoiceManager.INSTANCE.notifyCallDialing();
      } else {
        VoiceManager.INSTANCE.notifyCallStarted();
      }

      Log.d(TAG, "started session " + currentActiveSessionId_ 
          + " at " + mediaServerHost + ":" + mediaServerPort);

      BluetoothHeadsetManager.listenForDevices(audioManager_);
    } 
  }

  /**
   * Ends the current session but reports no answer instead of a normal end.
   */
  public void nobodyHomeEndCall() {
    if (isInSession()) {
      stopSession(currentActiveSessionId_, true);
    }
  }
  
  public void stopSession() {
    // When no task exists, the listener is still told the call ended.
    if (task_ != null) {
    	// Passes the current id, so the cleanup in stopSession runs even if the task has already
    	// stopped running by itself.
    	stopSession(currentActiveSessionId_, false);
    } else {
      VoiceManager.INSTANCE.notifyCallEnded();
    }
  }

  public void stopSession(int sessionIdToEnd, boolean nobodyHome) {
    Log.v(TAG,"Attempting to stop session: " + sessionIdToEnd);
    // Example: after session 42 ends the id is NO_SESSION, so a repeated stopSession(42) only
    // logs; a stopSession(41) while 42 runs is ignored.
    if (currentActiveSessionId_ == NO_SESSION) {
      Log.d(TAG, "No session to stop");      
    } else if (currentActiveSessionId_ != sessionIdToEnd) {
      Log.d(TAG, "Ignored EndSession for sessionId " + sessionIdToEnd + " while in session " + currentActiveSessionId_);
    } else {
      BluetoothHeadsetManager.stopListening(audioManager_);

      AudioFocuser.abandonAudioFocus();

      HeadsetControlReceiver.unregisterMediaButtons(audioManager_);

      // Cleared before the task is stopped, so a repeated end request for the same id is ignored.
      currentActiveSessionId_ = NO_SESSION;
      if (task_ != null) {
        task_.stop();
        executor_.shutdown();
        try {
          // Waits at most 2 seconds; if the task has not finished by then, the teardown below
          // still goes ahead.
          executor_.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
          Log.e(TAG, "playbackExecutor_ did not terminate normally");
        }
      } else {
        Log.e(TAG, "Warning...stop Session called on a NULL Task !!!!");
      }
      // From here isInSession is false, so a new session may start.
      task_ = null;
      Log.d(TAG, "End the call!");

      if (nobodyHome) {
        if (isChatroom) {
          VoiceManager.INSTANCE.notifyGroupCallNoAnswer();
        } else {
          VoiceManager.INSTANCE.notifyUserNoAnswer();
        }
      } else {
        VoiceManager.INSTANCE.notifyCallEnded();
      }

      // reset speaker, mode and microphone to the base settings
      this.turnSpeakerOff();
      this.audioManager_.setMode(AudioManager.MODE_NORMAL);
      this.audioManager_.setMicrophoneMute(false);

      // when we have finished call restore the audio settings to what they were
      // before call was placed
      this.restoreOriginalAudioSettings();
    }    
  }

  public boolean getAllowSession() {
    return allowSession_;
  }

  public void setAllowSession(boolean allowSession) {
    allowSession_ = allowSession;
  }

  /**
   * True only while a task exists and reports itself running; a task that stopped on its own
   * leaves task_ set but makes this false.
   */
  public boolean isInSession() {
    return (task_ != null && task_.isRunning());
  }

  /**
   * Only outgoing calls can be dialing, and isInSession is checked first so task_ is never null
   * when isDialing is called.
   */
  public boolean isDialing() {
    return isInSession() && !inComingCall && task_.isDialing();
  }

  public int getCurrentActiveSessionId() {
    return currentActiveSessionId_;
  }
  
  public boolean isIncomingCall() {
    return inComingCall;
  }
  
  /**
   * Returns the speaker state read back from the AudioManager after the flip, or false when no
   * AudioManager is set.
   */
  public boolean toggleSpeaker() {
    boolean speakerOn = false;

    if (audioManager_ != null) {
      if (audioManager_.isSpeakerphoneOn()) {
        turnSpeakerOff();
      } else {
        turnSpeakerOn();
      }

      speakerOn = audioManager_.isSpeakerphoneOn();
    }

    return speakerOn;
  }

  public void setSpeakerOn() {
    turnSpeakerOn();
  }

  public void setSpeaker(boolean speaker) {
    if (audioManager_ != null) {
      if (speaker) {
    	  	turnSpeakerOn();
      } else {
    	  	turnSpeakerOff();
      }
    }
  }

  /**
   * The flag is static on SessionTask and is not reset here between sessions.
   */
  public void mutePlayback() {
    if (audioManager_ != null) {
      SessionTask.mutePlayback = true;
    }
  }

  public void unmutePlayback() {
    if (audioManager_ != null) {
      SessionTask.mutePlayback = false;
    }
  }

  public boolean isPlaybackMuted() {
    return audioManager_ == null ? false : SessionTask.mutePlayback;
  }
  
  /**
   * Re-applies the current music volume with flags 0, so no volume UI is shown.
   */
  public void setAudioVolume() {
    if (audioManager_ != null) {
      int curvol = audioManager_.getStreamVolume(AudioManager.STREAM_MUSIC);
      audioManager_.setStreamVolume(AudioManager.STREAM_MUSIC, curvol, 0);
    }
  }
  
  private void initSpeaker() {
    if (audioManager_ != null) {
      
      // Resetting to MODE_NORMAL first means the next setMode always starts from a known mode.
      audioManager_.setMode(AudioManager.MODE_NORMAL);

      //This is what puts the audio in call mode.
      audioManager_.setMode(getStreamType()); 
    }
  }

  private void turnSpeakerOff() {
    if (audioManager_ != null) {
      audioManager_.setSpeakerphoneOn(false);
      
      setAudioVolume();
      
      // The state is read back rather than assumed, and that value is what the task receives.
      boolean speakerState = audioManager_.isSpeakerphoneOn();
      Log.d(TAG, "speakerState Off?: " + speakerState);

      if (task_ != null) {
        task_.setSpeakerMode(speakerState);
      }
    }
  }
  
  private void turnSpeakerOn() {
    if (audioManager_ != null) {
      audioManager_.setSpeakerphoneOn(true);
      
      // Counts every speaker-on, including the one made automatically at session start.
      MetricsManager.INSTANCE.trackSpeakerOn();
      
      setAudioVolume();
      
      boolean speakerState = audioManager_.isSpeakerphoneOn();
      if (task_ != null) {
        task_.setSpeakerMode(speakerState);
      }
    }
  }
  
  public boolean isSpeakerOn() {
    return audioManager_ == null ? false : audioManager_.isSpeakerphoneOn();
  }

  /**
   * Mutes both the platform microphone and SessionTask's static muteMicAudio flag.
   */
  public void setMicMuted() {
    if (audioManager_ != null) {
      audioManager_.setMicrophoneMute(true);
      SessionTask.muteMicAudio = true;
    }
  }

  public void setMicUnmuted() {
    if (audioManager_ != null) {
      audioManager_.setMicrophoneMute(false);
      SessionTask.muteMicAudio = false;
    }
  }

  /**
   * Decides from the platform mute state, not the SessionTask flag, and sets both to match. It
   * returns the mute state read back, or false without an AudioManager.
   */
  public boolean toggleMute() {
    boolean muted = false;

    if (audioManager_ != null) {
      if (audioManager_.isMicrophoneMute()) {
        audioManager_.setMicrophoneMute(false);
        SessionTask.muteMicAudio = false;
      } else {
        audioManager_.setMicrophoneMute(true);        
        SessionTask.muteMicAudio = true;
      }

      muted = audioManager_.isMicrophoneMute();
    }

    return muted;
  }

  public boolean isMicMute() {
    return audioManager_ == null ? false : audioManager_.isMicrophoneMute();
  }	 

  /**
   * Synchronized like callDisconnected, so a member update and a disconnect never interleave; the
   * lists go straight to VoiceManager.
   */
  public synchronized void onCallMembersUpdated(List<TiklMessages.SessionMemberState> activeMembersList, TiklMessages.GlobalizedNumberList inactiveMembers) {
    Log.d(TAG, "onCallMembersUpdated");

    VoiceManager.INSTANCE.updateCurrentCallMembers(activeMembersList, inactiveMembers);
  }
  	
  /**
   * Records the disconnect metric and stops any playing sound before ending the session.
   */
  public synchronized void  callDisconnected() { 
	MetricsManager.INSTANCE.callDisconnected(inComingCall);
	
	Log.v(TAG,"Call Disconnected No Hb or Packet");
	TiklSounds.getInstance().stopSound();
	stopSession();
  }
}
