package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' client (a sign-in service, not rebuilt). connect() signs in
 * the Google Play Games player that the system property {@code google.player} names ("id" or
 * "id:display name"); without it the connection fails with SIGN_IN_REQUIRED. Callbacks arrive on
 * the main thread.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		/**
		 * The Api is ignored here, so the client connects the same way whatever APIs are added.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder mBuilder;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private String mPlayerId;
	private String mPlayerName;

	private GoogleApiClient(Builder builder) {
		mBuilder = builder;
	}

	/**
	 * Each call here signs in again and calls onConnected again, even when already connected. The
	 * real client does nothing when it is already connected or connecting.
	 */
	public void connect() {
		final String player = System.getProperty("google.player", "");
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (player.length() == 0) {
					for (OnConnectionFailedListener listener : mBuilder.mFailedListeners) {
						listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
					}
					return;
				}
				String[] parts = player.split(":", 2);
				mPlayerId = parts[0];
				mPlayerName = parts.length > 1 ? parts[1] : parts[0];
				for (ConnectionCallbacks callbacks : mBuilder.mCallbacks) {
					callbacks.onConnected(null);
				}
			}
		});
	}

	public boolean isConnected() {
		return mPlayerId != null;
	}

	public void disconnect() {
		mPlayerId = null;
		mPlayerName = null;
	}

	/** The signed-in player's id, or null when not connected. */
	public String getPlayerId() {
		return mPlayerId;
	}

	public String getPlayerName() {
		return mPlayerName;
	}
}
