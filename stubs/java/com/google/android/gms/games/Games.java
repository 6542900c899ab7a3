package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in (Google Play Games): the Games API of a connected GoogleApiClient. */
public final class Games {

	public static final Api API = new Api("Games.API");

	/** The signed-in player. */
	public static final class PlayersApi {
		public String getCurrentPlayerId(GoogleApiClient client) {
			return client.getPlayerId();
		}
	}

	public static final PlayersApi Players = new PlayersApi();

	/** Signs the player out; the client then disconnects. */
	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}
}
