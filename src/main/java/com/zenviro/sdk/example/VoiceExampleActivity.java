/*
 * onCreate builds the whole screen in code: a status line, one id field and a column of buttons
 * that share a single listener, which passes each button's label to call. call dispatches on that
 * label to ZenviroSDK or ArcVoiceApp, the asynchronous results come back to the two handler fields
 * given at registration, and every outcome, direct or called back, goes through show. The fields
 * speaker, messages and members keep the little state needed between presses and events.
 */
package com.zenviro.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenviro.arcvoice.ArcError;
import com.zenviro.arcvoice.ArcVoiceApp;
import com.zenviro.arcvoice.MemberCallStatus;
import com.zenviro.arcvoice.messaging.ArcTextMessage;
import com.zenviro.sdk.ZenviroEventHandler;
import com.zenviro.sdk.ZenviroMessagingHandler;
import com.zenviro.sdk.ZenviroSDK;

import java.util.Map;
import java.util.TreeMap;

/**
 * The example that runs the voice cloud's calls, channels and text messages as a game would, with
 * ZenviroSDK where it has the call and ArcVoiceApp for the rest: a button for each call, the other
 * user's or the channel's id typed into the field (it stays selected, so the next one typed
 * replaces it). Each event of the handlers is written in the status line (tag "status"); a text
 * message received is acknowledged to its sender.
 */
public class VoiceExampleActivity extends Activity {

	/** The app on the voice cloud, and this player's id there. */
	static final String APP_ID = "ffapp", APP_CREDENTIALS = "secret", USER = "mia";

	private TextView status;
	private EditText id;
	/**
	 * Kept here, not read from the SDK; it starts false, so the first Speaker press turns the
	 * speaker on.
	 */
	private boolean speaker;
	/**
	 * Last text message id used; it is pre-incremented, so the first text sent has id 1.
	 */
	private int messages;
	/**
	 * The last member list shown, as the string of a sorted map; empty means none has been shown
	 * since the last disconnect.
	 */
	private String members = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(this);
		status.setTag("status");
		layout.addView(status);
		id = new EditText(this);
		id.setHint("user or channel id");
		layout.addView(id);
		View.OnClickListener call = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is the command, so changing a label in the array below without the
				// matching case in call sends that press to the default branch.
				call(((Button) v).getText().toString());
			}
		};
		for (String text : new String[] {"Register", "Join channel", "State", "Speaker", "Mute", "Unmute", "Mute others",
				"Unmute others", "Has a call", "Call user", "Answer", "Hang up", "Send text", "Unregister"}) {
			Button button = new Button(this);
			button.setText(text);
			button.setOnClickListener(call);
			layout.addView(button);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
		show("not registered");
	}

	private void call(String button) {
		ZenviroSDK sdk = ZenviroSDK.getInstance();
		ArcVoiceApp app = ArcVoiceApp.getInstance();
		// Any label without a case, not only Unregister, reaches default and unregisters.
		switch (button) {
			case "Register":
				// The handler fields are set at construction, so they are ready before any button
				// can be pressed.
				sdk.register(getApplicationContext(), APP_ID, APP_CREDENTIALS, USER, events, texts);
				break;
			case "Join channel":
				sdk.joinGroupCall(typed());
				break;
			case "State":
				show("state " + sdk.getCallState());
				break;
			case "Speaker":
				speaker = !speaker;
				sdk.setSpeakerMode(speaker);
				show(speaker ? "speaker on" : "speaker off");
				break;
			case "Mute":
				app.muteSelf();
				// The state is read right after the call, so it shows whatever isSelfMuted reports
				// at that moment.
				show("self muted: " + app.isSelfMuted());
				break;
			case "Unmute":
				app.unmuteSelf();
				show("self muted: " + app.isSelfMuted());
				break;
			case "Mute others":
				app.muteOthers();
				show("others muted: " + app.areOthersMuted());
				break;
			case "Unmute others":
				app.unmuteOthers();
				show("others muted: " + app.areOthersMuted());
				break;
			case "Has a call":
				// The answer arrives later in onGroupCallActiveQuery or
				// onGroupCallActiveQueryFailure.
				app.queryArcSessionActive(typed());
				break;
			case "Call user":
				sdk.startCallWithUser(typed());
				break;
			case "Answer":
				sdk.answerCallFromUser(typed());
				break;
			case "Hang up":
				sdk.leaveCall();
				break;
			case "Send text": {
				String to = typed();
				// The id passed here is the one echoed by onSendTextMessageSuccess or
				// onSendTextMessageFailure, which is how a result is matched to its send.
				sdk.getMessaging().sendTextMessageToUser(++messages, to, "hi " + to);
				break;
			}
			default:
				sdk.unregister();
		}
	}

	/** The id in the field, which is selected then. */
	private String typed() {
		// Selecting the text makes the next key typed replace it; trim drops stray spaces, and an
		// empty field gives an empty id.
		id.selectAll();
		return id.getText().toString().trim();
	}

	private void show(final String text) {
		// Posting to the UI thread lets handler callbacks call this from any thread, since the
		// TextView may only be changed on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				status.setText(text);
				System.out.println("voice example> " + text);
			}
		});
	}

	private final ZenviroEventHandler events = new ZenviroEventHandler() {
		@Override
		public void onRegister() {
			show("registered as " + USER);
		}

		@Override
		public void onUnregister() {
			show("unregistered");
		}

		@Override
		public void onUnregisterFailure(ArcError error) {
			show("unregister failed: " + error);
		}

		@Override
		public void onError(ArcError error) {
			show("error " + error);
		}

		@Override
		public void onIncomingCallFromUser(String requester) {
			show("incoming call from " + requester);
		}

		@Override
		public void onIncomingGroupCall(String groupId, String fromUser) {
			show("incoming call in channel " + groupId + " from " + fromUser);
		}

		@Override
		public void onOutgoingCallRinging() {
			show("ringing");
		}

		@Override
		public void onCallConnected() {
			show("call connected");
		}

		@Override
		public void onCallDisconnected() {
			// Cleared so that the first status update of the next call is shown, even if it
			// matches the last list.
			members = "";
			show("call disconnected");
		}

		@Override
		public void onUserCallNoAnswer(String responder) {
			show(responder + " doesn't answer");
		}

		@Override
		public void onGroupCallNoAnswer(String groupId) {
			show("nobody answers in channel " + groupId);
		}

		@Override
		public void onCallStatusUpdate(Map<String, MemberCallStatus> memberStatusMap) {
			// A TreeMap orders entries by user id, so the same members and states always give the
			// same string, whatever order the SDK's map iterates in.
			Map<String, Object> states = new TreeMap<String, Object>();
			for (MemberCallStatus member : memberStatusMap.values()) {
				states.put(member.getUserId(), member.getUserState());
			}
			// Told at every heartbeat of the server: shown when it changes.
			if (!states.toString().equals(members)) {
				members = states.toString();
				show("in the call: " + members);
			}
		}

		@Override
		public void onGroupCallActiveQuery(String groupId, boolean isActive) {
			show("channel " + groupId + (isActive ? " has a call" : " has no call"));
		}

		@Override
		public void onGroupCallActiveQueryFailure(String groupId, ArcError error) {
			show("channel " + groupId + " not asked: " + error);
		}
	};

	private final ZenviroMessagingHandler texts = new ZenviroMessagingHandler() {
		@Override
		public void onSendTextMessageSuccess(int messageId) {
			show("text " + messageId + " reached the server");
		}

		@Override
		public void onSendTextMessageFailure(int messageId, ArcError error) {
			show("text " + messageId + " not sent: " + error);
		}

		@Override
		public void onReceiveTextMessage(ArcTextMessage message) {
			show("text " + message.getMsgId() + " from " + message.getSenderId() + ": " + message.getText());
			// Acknowledging with the received id and sender lets the sender's onReceiveDeliveryAck
			// report that the text arrived.
			ZenviroSDK.getInstance().getMessaging().sendMessageDeliveredAck(message.getMsgId(), message.getSenderId());
		}

		@Override
		public void onReceiveDeliveryAck(int messageId, String senderId) {
			show("text " + messageId + " reached " + senderId);
		}
	};
}
