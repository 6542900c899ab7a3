/*
 * Asks the control server, through a blocking call, to set up a media session either with one user
 * or with a chatroom, and turns the reply into a SessionState. A null reply maps to NO_RESPONSE
 * and a reply without proceed maps to REJECTED. Only SET_UP stores the session id, UDP server host
 * and port, which the getters then return.
 */
package mobi.normerio.lib.session;

import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.app.ptt.client.BlockingServerCaller;
import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.ChatroomSessionReqM;
import mobi.normerio.lib.wire.control.DeliveryControl;
import mobi.normerio.lib.wire.control.SessionReqM;
import mobi.raltetec.wire.control.TiklMessages;

public class ServerSessionRequester {

  private static final String TAG = "ServerSessionRequester";

  /**
   * Written only on SET_UP, so a later failed request leaves the previous session's values in
   * place and the getters keep returning them.
   */
  private int sid_;
  private String serverIp_;
  private int serverPort_;

  /** Caller is responsible for doing the call on its own thread */
  public SessionState requestServerSessionUser(String userId) {
    BlockingServerCaller caller = new BlockingServerCaller();
    Log.d(TAG, "constructed caller " + caller);
    
    GlobalizedNumber myNum = VoiceManager.INSTANCE.getMyNonSubIdGnum();
    // VoiceManager turns userId into a number, and the request names that single callee.
    GlobalizedNumber friendNum = VoiceManager.INSTANCE.createGnum(userId);

    SessionReqM reqM = new SessionReqM(myNum, new GlobalizedNumber[] { friendNum });
    
    TiklMessages.SessionRespS resp = caller.call(reqM);
    if (resp == null) {
      Log.e(TAG, "null ChatroomSessionRespS, server timed out?");
      return SessionState.NO_RESPONSE;
    }

    if (!resp.getProceed()) {
      return SessionState.REJECTED;
    }
    
    sid_ = resp.getSessionId();
    serverIp_ = resp.getUdpServer();
    serverPort_ = resp.getDestPort();

    Log.e(TAG, "Session " + sid_ + " at " + serverIp_ + ":" + serverPort_);
    return SessionState.SET_UP;
  }

  /** Caller is responsible for doing the call on its own thread */
  public SessionState requestServerSession(String chatHash, 
      boolean shouldPush, String pushText, String pushRingtone) {
    BlockingServerCaller caller = new BlockingServerCaller();
    Log.d(TAG, "constructed caller " + caller);
    
    GlobalizedNumber myNum = VoiceManager.INSTANCE.getMyNonSubIdGnum();

    ChatroomSessionReqM reqM = new ChatroomSessionReqM(myNum, chatHash);
    // Without shouldPush no DeliveryControl is attached, and pushText and pushRingtone are
    // ignored.
    if (shouldPush) {
      reqM.deliveryControl = new DeliveryControl(false, true, pushText, pushRingtone);
    } 
    
    TiklMessages.SessionRespS resp = caller.call(reqM);
    if (resp == null) {
      Log.e(TAG, "null ChatroomSessionRespS, server timed out?");
      return SessionState.NO_RESPONSE;
    }

    if (!resp.getProceed()) {
      return SessionState.REJECTED;
    }
    
    sid_ = resp.getSessionId();
    serverIp_ = resp.getUdpServer();
    serverPort_ = resp.getDestPort();

    Log.e(TAG, "Session " + sid_ + " at " + serverIp_ + ":" + serverPort_);
    return SessionState.SET_UP;
  }

  public int getSessionId() {
    return sid_;
  }

  public String getServerIp() {
    return serverIp_;
  }

  public int getServerPort() {
    return serverPort_;
  }
}
