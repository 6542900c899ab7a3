/*
 * Sends keepalive heartbeats and hangups for one session through a FirewallPuncher, flagging a
 * heartbeat as speaking while the user has spoken recently. start sends five heartbeats back to
 * back and stop sends the hangup three times. setSpeaking, called as speech is detected, sends an
 * immediate speaking heartbeat on the first call and afterwards refreshes the speaking time only
 * every tenth call. I/O failures are logged, not thrown.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import java.io.IOException;

import mobi.normerio.lib.net.FirewallPuncher;

public class HeartbeatService {
  private static final String TAG = "HeartbeatService";
  
  private int damper_;
  private boolean isSpeaking_ = false;
  private long lastSpeakingMilli;

  FirewallPuncher myFireWallPuncher = new FirewallPuncher();
  private final int sessionId_;

  public HeartbeatService(int sessionId) {
    sessionId_ = sessionId;
  }

  void start() {
    for (int i= 0; i < 5; i++) {
      sendHeartbeat();
    }
    Log.d(TAG, "First punches");
  }

  public void sendHeartbeat() {
    // Speaking is reported only within 2000 ms of the last markSpeaking; marked at t=10000, a
    // heartbeat at 11500 says speaking and one at 12100 does not.
    sendHeartbeat(isSpeaking_ && lastSpeakingMilli + 2000 > System.currentTimeMillis());
  }

  void sendHeartbeat(boolean speaking) {
    try {
      myFireWallPuncher.sendHeartbeatToServer(sessionId_, speaking);  
    } catch (IOException e) {
      Log.e(TAG, "Failed to punch firewall", e);
    }
  }

  void stop() {
    try {
      myFireWallPuncher.sendHangupToServer(sessionId_);  
      myFireWallPuncher.sendHangupToServer(sessionId_);  
      myFireWallPuncher.sendHangupToServer(sessionId_);  
    } catch (IOException e) {
      Log.e(TAG, "Failed to send hangup", e);
    }
  }

  void setSpeaking() {
    if (isSpeaking_) {
      // markSpeaking sets damper_ to 10, so calls one to nine after it only count down, and the
      // tenth drains it to 0 and refreshes the timestamp.
      damper_--;
      if (damper_ > 0) {
        return;
      }
      // Damper drained, refresh the speaking state
      markSpeaking();
    } else {
      // Just started speaking, send a speaking heartbeat right away
      sendHeartbeat(true);
      markSpeaking();
    }
  }

  private void markSpeaking() {
    isSpeaking_ = true;
    damper_ = 10;
    lastSpeakingMilli = System.currentTimeMillis();
  }
}
