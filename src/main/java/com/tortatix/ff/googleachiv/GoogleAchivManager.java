/*
 * The activity forwards its onStart, onStop and onActivityResult here, and these connect and
 * disconnect the one GoogleApiClient built in the constructor, with this object registered for its
 * connection callbacks. Unlocking checks the connection first, while the achievements intent is
 * asked for without that check. Connection is retried only on suspension; a failure is just
 * logged, so the client stays unconnected until the next onStart.
 */
package com.tortatix.ff.googleachiv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * The game's Google Play Games achievements: a client of the Games API that connects while the
 * activity is started, unlocks achievements by id and gives the intent of the achievements
 * screen. A player who signs out in that screen leaves the client disconnected.
 */
public class GoogleAchivManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "com.tortatix.ff.googleachiv";

    /** The clients flag of the Games API. */
    public static final int CLIENT_GAMES = 1;

    private final GoogleApiClient client;

    /**
     * @param clients the Google APIs to connect to, as flags (CLIENT_GAMES)
     */
    public GoogleAchivManager(Activity activity, int clients) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this);
        // Only the CLIENT_GAMES bit is tested, and other bits in clients add nothing.
        if ((clients & CLIENT_GAMES) != 0) {
            builder.addApi(Games.API);
        }
        client = builder.build();
    }

    public void onStart() {
        client.connect();
    }

    public void onStop() {
        client.disconnect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request code is not checked, so this result from any screen disconnects, and the
        // client stays down until onStart connects it again.
        if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            Log.i(TAG, "signed out in a Play Games screen");
            client.disconnect();
        }
    }

    /** Unlocks the achievement with this id; nothing happens while the player is not connected. */
    public void UnlockAchivement(String achievementId) {
        if (client.isConnected()) {
            // The unlock is sent without waiting for or reading its result.
            Games.Achievements.unlock(client, achievementId);
        } else {
            Log.i(TAG, "not connected, achievement not unlocked: " + achievementId);
        }
    }

    public Intent getAchievementsIntent() {
        return Games.Achievements.getAchievementsIntent(client);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "connected: " + client.getPlayerId());
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects right away, whatever the cause.
        client.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "connection failed: " + result);
    }
}
