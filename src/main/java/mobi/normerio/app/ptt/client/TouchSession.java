package mobi.normerio.app.ptt.client;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import mobi.normerio.lib.audio.TiklSounds;
import mobi.normerio.lib.net.ControlRxTx;
import mobi.normerio.lib.session.ServerSessionRequester;
import mobi.normerio.lib.session.SessionManager;
import mobi.normerio.lib.session.SessionState;

public class TouchSession 
{
	private final static String TAG = "TouchSession";
	
	/**
	 * Shared by all instances. It is set on the caller's thread before the worker starts and
	 * cleared in the worker's finally, so a start while a request is outstanding reuses that
	 * request.
	 */
	private static volatile boolean sessionPending_ = false;
	
	/**
	 * Shared by both call makers and limits forced control restarts. Integer division means 2999
	 * ms gives 2 and skips the restart; at least 3000 ms must pass. The first failure always
	 * restarts because the timestamp starts at 0.
	 */
	private static long lastRedoTimestamp_ = 0;
	
	// The user starts talking through a single call
	public void userCallStart(String userId)
	{
		Log.d(TAG, "userCallStart");
		// When sessions are disallowed, nothing starts and the pending flag is left untouched.
		if (!SessionManager.INSTANCE.getAllowSession())
		{
			return;
		} else if (sessionPending_ || SessionManager.INSTANCE.isInSession())
		{
			// session already in progress
			Log.d(TAG, "Use existing session");
		}
		else
		{
			// set session pending immediately, to avoid concurrency issues
			// (really should be synchronized and use volatile or memory barriers)
			sessionPending_ = true;
			SingleCallMaker cm = new SingleCallMaker(userId);
			cm.start();
		}
	}
	
	// The user starts talking on a temporary chatroom channel
	public void chatroomCallStart(String chatroomId)
	{
		Log.d(TAG, "callStart");
		if (!SessionManager.INSTANCE.getAllowSession())
		{
			return;
		} else if (sessionPending_ || SessionManager.INSTANCE.isInSession())
		{
			// session already in progress
			Log.d(TAG, "Use existing session");
		}
		else
		{
			// set session pending immediately, to avoid concurrency issues
			// (really should be synchronized and use volatile or memory barriers)
			sessionPending_ = true;
			CallMaker cm = new CallMaker(chatroomId);
			cm.start();
		}
	}
	
	// The user starts the temporary chatroom and a push while doing so
	public void chatroomCallStartWithRing(String chatroomId, String pushText, String pushRingtone)
	{
		Log.d(TAG, "callStart");
		if (!SessionManager.INSTANCE.getAllowSession())
		{
			return;
		} else if (sessionPending_ || SessionManager.INSTANCE.isInSession())
		{
			// session already in progress
			Log.d(TAG, "Use existing session");
		}
		else
		{
			// set session pending immediately, to avoid concurrency issues
			sessionPending_ = true;
			CallMaker cm = new CallMaker(chatroomId, pushText, pushRingtone);
			cm.start();
		}
	}
	
	
	/**
	 * stopSound and stopSession run on a new thread so the caller does not wait. Each call spawns
	 * its own thread.
	 */
	public void callEnd()
	{	
		// stop sounds and the session on a separate thread
		Runnable stopTask = new Runnable() {
			
			@Override
			public void run() {
				TiklSounds.getInstance().stopSound();
				SessionManager.INSTANCE.stopSession();
			}
		};
		Thread start = new Thread(stopTask);
		start.start();
	  	
	}
	
	/**
	 * Worker for one-to-one calls. On SET_UP it starts the local session with the server's session
	 * id, address and port.
	 */
	private class SingleCallMaker extends Thread
	{
		private String userId;
		
		public SingleCallMaker(String userId)
		{
			this.userId = userId;
		}
		
		public void run()
		{
			try
			{
				// time of the last good connection before attempting the call
				long timeOfLastGoodConnection = 
					ControlRxTx.getInstance().timeOfLastGoodConnection;
	
				ServerSessionRequester p = new ServerSessionRequester();
				// This return still passes through finally, so the pending flag is cleared.
				if (userId == null)
				{
					return;
				}
				SessionState state = p.requestServerSessionUser(userId);
				Log.d(TAG, "server session requested");
				
				switch(state)
				{
				case SET_UP:
					
					Log.d(TAG, "server session started");
					AudioManager audio_Manager_ = 
							(AudioManager) 
							VoiceManager.INSTANCE.appLevelContext.
							getSystemService(Context.AUDIO_SERVICE);
						
					SessionManager.INSTANCE.setAudioManager(audio_Manager_);

					// The two trailing flags differ between the makers only in the last one: false
					// here, true in CallMaker.
					SessionManager.INSTANCE.startSession(
										p.getSessionId(), 
										p.getServerIp(), 
										p.getServerPort(), 
										false,
										false);
					Log.d(TAG, "client session started");
					break;
				case NO_RESPONSE:
					Log.e(TAG, "Failed to start server session");
					TiklSounds.getInstance().chord();
					VoiceManager.INSTANCE.notifyCallError();
					long now = System.currentTimeMillis();
					long secondsSinceLastRedo = (now - lastRedoTimestamp_) / 1000;
					if (secondsSinceLastRedo > 2)
					{
						// save the timestamp and redo the connection
						lastRedoTimestamp_ = now;
						Log.d(TAG, "Call failed, redo connection at timestamp " + now);
						ControlRxTx.getInstance().forceRestart();
					}
					else
					{
						Log.d(TAG, "Skipped redoing connection. Last redo was only " + secondsSinceLastRedo + " seconds ago.");
					}
					break;
				case REJECTED:
					Log.d(TAG, "client session rejected");
					VoiceManager.INSTANCE.notifyCallError();
					break;
				default:
				}
			}
			finally
			{
				// Runs on every exit, including exceptions, so a failed attempt never blocks later
				// starts.
				sessionPending_ = false;
			}
		}
	}
	
	private class CallMaker extends Thread
	{
		private String chatroomId;
		private String pushText;
		private String pushRingtone;
		private boolean shouldPush = false;
		
		public CallMaker(String chatroomId)
		{
			this.chatroomId = chatroomId;
		}
		
		/**
		 * Only this constructor sets shouldPush. The one-argument form leaves pushText and
		 * pushRingtone null.
		 */
		public CallMaker(String chatroomId, String pushText, String pushRingtone)
		{
			this.chatroomId = chatroomId;
			this.shouldPush = true;
			this.pushText = pushText;
			this.pushRingtone = pushRingtone;
		}
		
		public void run()
		{
			try
			{
				// time of the last good connection before attempting the call
				long timeOfLastGoodConnection = 
					ControlRxTx.getInstance().timeOfLastGoodConnection;
	
				ServerSessionRequester p = new ServerSessionRequester();
				if (chatroomId == null)
				{
					return;
				}
				SessionState state = p.requestServerSession(chatroomId, shouldPush, pushText, pushRingtone);
				Log.d(TAG, "server session requested");
				
				switch(state)
				{
				case SET_UP:
					
					Log.d(TAG, "server session started");
					AudioManager audio_Manager_ = 
							(AudioManager) 
							VoiceManager.INSTANCE.appLevelContext.
							getSystemService(Context.AUDIO_SERVICE);
						
					SessionManager.INSTANCE.setAudioManager(audio_Manager_);

					SessionManager.INSTANCE.startSession(
										p.getSessionId(), 
										p.getServerIp(), 
										p.getServerPort(), 
										false,
										true);
					Log.d(TAG, "client session started");
					break;
				case NO_RESPONSE:
					Log.e(TAG, "Failed to start server session");
					TiklSounds.getInstance().chord();
					long now = System.currentTimeMillis();
					long secondsSinceLastRedo = (now - lastRedoTimestamp_) / 1000;
					if (secondsSinceLastRedo > 2)
					{
						// save the timestamp and redo the connection
						lastRedoTimestamp_ = now;
						Log.d(TAG, "Call failed, redo connection at timestamp " + now);
						ControlRxTx.getInstance().forceRestart();
					}
					else
					{
						Log.d(TAG, "Skipped redoing connection. Last redo was only " + secondsSinceLastRedo + " seconds ago.");
					}
					break;
				case REJECTED:
					Log.d(TAG, "client session rejected");
					VoiceManager.INSTANCE.notifyCallError();
					break;
				default:
				}
			}
			finally
			{
				sessionPending_ = false;
			}
		}
	}
}
