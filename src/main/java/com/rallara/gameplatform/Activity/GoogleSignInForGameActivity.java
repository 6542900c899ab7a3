/*
 * Runs as a dimmed screen with no content that lasts one sign-in attempt. onCreate connects a
 * Games API client, and onConnected saves the player id and sends the platform login request. A
 * result, a protocol error, a network error or a failed connection each broadcast a state and
 * finish the screen. Since finish leads to onDestroy, listeners get the outcome first and then
 * "closed"; a screen left any other way sends only "closed".
 */
package com.rallara.gameplatform.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.rallara.gameplatform.Constant;
import com.fl.gamehelper.base.DataCollection;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.protocol.UrlDef;
import com.fl.gamehelper.protocol.ucenter.ThirdAuthLoginRequest;
import com.fl.gamehelper.protocol.ucenter.ThirdAuthLoginResponse;
import com.fl.gamehelper.ui.util.PreferenceUtil;
import com.drarotia.kit.protocolbase.NetDataCallBack;
import com.drarotia.kit.protocolbase.NetDataEngine;
import com.drarotia.kit.protocolbase.ResponseData;
import com.drarotia.kit.protocolbase.ResponseErrorInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Google login: signs the player in to Google Play Games, logs that player in on the platform
 * (source 7) and tells the login screens by the broadcast
 * "com.rallara.gameplatform.FLGoogleLoginActivity.": googleloginstate "ok" or "failed" with the
 * tips, then "closed" when this screen goes away. The connected client stays in
 * Constant.mGoogleApiClient for logout and the games features.
 */
public class GoogleSignInForGameActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public static final String ACTION_GOOGLE_LOGIN_STATE = "com.rallara.gameplatform.FLGoogleLoginActivity.";
	private static final String GOOGLE_SOURCE = "7";

	private GameInfo gameInfo;
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout background = new LinearLayout(this);
		background.setBackgroundColor(Color.argb(153, 0, 0, 0));
		setContentView(background);
		gameInfo = (GameInfo) getIntent().getSerializableExtra("gameinfo");
		client = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
				.addApi(Games.API).build();
		// The client is stored before connecting, so the shared field holds it whether or not the
		// connection succeeds.
		Constant.mGoogleApiClient = client;
		client.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// This runs only after a successful connection, so the player id and name come from the
		// signed-in account.
		String playerId = Games.Players.getCurrentPlayerId(client);
		PreferenceUtil.saveThirdID(this, playerId);
		// All three callbacks end in finishWith. Their tips come from the response or the error
		// info, and sendState turns null tips into an empty string.
		NetDataEngine mDataEngine = new NetDataEngine(new NetDataCallBack() {
			@Override
			public void onResult(ResponseData aData) {
				finishWith("ok", aData.tips);
			}

			@Override
			public void onProtocolError(ResponseData aData) {
				finishWith("failed", aData.tips);
			}

			@Override
			public void onError(ResponseErrorInfo aErrorInfo) {
				finishWith("failed", aErrorInfo.mErrorTips);
			}
		}, this);
		DataCollection mDataCollection = new DataCollection(this);
		mDataCollection.setmGameInfo(gameInfo);
		ThirdAuthLoginRequest request = new ThirdAuthLoginRequest(mDataCollection, "", "", "", "",
				client.getPlayerName(), GOOGLE_SOURCE, playerId, gameInfo);
		request.setmUrl(UrlDef.UCENTER_TEST_URL);
		mDataEngine.setmRequest(request);
		mDataEngine.setmResponse(new ThirdAuthLoginResponse(mDataCollection));
		mDataEngine.connection();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is retried at once, and the screen stays up until onConnected or
		// onConnectionFailed.
		client.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// No tips are available here, so the failure goes out with an empty string.
		finishWith("failed", "");
	}

	private void finishWith(String state, String tips) {
		// The state is broadcast before finish, so it arrives ahead of the "closed" sent from
		// onDestroy.
		sendState(state, tips);
		finish();
	}

	private void sendState(String state, String tips) {
		Intent intent = new Intent(ACTION_GOOGLE_LOGIN_STATE);
		// The broadcast is limited to this app's package, so only the app's own receivers get the
		// login state.
		intent.setPackage(getPackageName());
		intent.putExtra("googleloginstate", state);
		intent.putExtra("tips", tips == null ? "" : tips);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sendState("closed", "");
	}
}
