package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in (Google Play Games): the Games API of a connected GoogleApiClient, the player and the
 * player's achievements.
 */
public final class Games {

	public static final Api API = new Api("Games.API");

	/** The signed-in player. */
	public static final class PlayersApi {
		public String getCurrentPlayerId(GoogleApiClient client) {
			return client.getPlayerId();
		}
	}

	public static final PlayersApi Players = new PlayersApi();

	/**
	 * The players' achievements, kept in memory by player id. The achievements screen is Play
	 * Games' own (action VIEW_ACHIEVEMENTS, extra "achievements": the player's unlocked ids).
	 */
	public static final class AchievementsApi {
		public static final String ACTION_VIEW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
		private final Map<String, Set<String>> mUnlocked = new HashMap<String, Set<String>>();

		public synchronized void unlock(GoogleApiClient client, String id) {
			unlocked(client).add(id);
			// Each unlock is printed to standard output and kept only in memory, whereas the real
			// call records it with the Play Games service.
			System.out.println("google> achievement " + id + " unlocked for " + client.getPlayerId());
		}

		public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION_VIEW).setPackage("com.google.android.play.games")
					.putStringArrayListExtra("achievements", new ArrayList<String>(unlocked(client)));
		}

		private Set<String> unlocked(GoogleApiClient client) {
			if (!client.isConnected()) {
				throw new IllegalStateException("GoogleApiClient is not connected yet.");
			}
			Set<String> ids = mUnlocked.get(client.getPlayerId());
			if (ids == null) {
				ids = new LinkedHashSet<String>();
				mUnlocked.put(client.getPlayerId(), ids);
			}
			return ids;
		}
	}

	public static final AchievementsApi Achievements = new AchievementsApi();

	/** Signs the player out; the client then disconnects. */
	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}
}
