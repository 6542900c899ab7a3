package com.kakao.auth;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Kakao SDK's login session (a sign-in service, not rebuilt). The user that
 * signs in is the one the system property {@code kakao.user} gives as "id:nickname"; without it
 * there is no stored login and the session stays closed. Whether that user has signed up to the
 * app (GameAPI.requestSignUp) is kept in memory. Callbacks arrive on the main thread.
 */
public class Session {

	private static final Session CURRENT = new Session();

	private final List<ISessionCallback> mCallbacks = new ArrayList<ISessionCallback>();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private String mAccessToken;
	private long mUserId;
	private String mNickname;
	private boolean mSignedUp;

	public static Session getCurrentSession() {
		// This stub always hands back its one session, unlike the Kakao SDK, which throws
		// IllegalStateException when the current session is asked for before the SDK has been
		// initialized.
		return CURRENT;
	}

	public void addCallback(ISessionCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void removeCallback(ISessionCallback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * Opens the session of the user given by the setting, if any, and tells the callbacks.
	 * @return whether a session was opened
	 */
	public boolean checkAndImplicitOpen() {
		String user = System.getProperty("kakao.user", "");
		if (user.length() == 0) {
			return false;
		}
		String[] parts = user.split(":", 2);
		try {
			mUserId = Long.parseLong(parts[0].trim());
		} catch (NumberFormatException e) {
			notifyFailed(new KakaoException(KakaoException.ErrorType.AUTHORIZATION_FAILED, "bad kakao user " + user));
			return false;
		}
		mNickname = parts.length > 1 ? parts[1] : "";
		mAccessToken = UUID.randomUUID().toString().replace("-", "");
		for (final ISessionCallback callback : new ArrayList<ISessionCallback>(mCallbacks)) {
			mMain.post(new Runnable() {
				@Override
				public void run() {
					callback.onSessionOpened();
				}
			});
		}
		return true;
	}

	private void notifyFailed(final KakaoException exception) {
		for (final ISessionCallback callback : new ArrayList<ISessionCallback>(mCallbacks)) {
			mMain.post(new Runnable() {
				@Override
				public void run() {
					callback.onSessionOpenFailed(exception);
				}
			});
		}
	}

	/** No Kakao login activity is started here, so no result is ever the session's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return mAccessToken != null;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getUserId() {
		return mUserId;
	}

	public String getNickname() {
		return mNickname;
	}

	public boolean isSignedUp() {
		return mSignedUp;
	}

	public void setSignedUp(boolean signedUp) {
		mSignedUp = signedUp;
	}

	/** Closes the session; the user stays signed up to the app. */
	public void close() {
		mAccessToken = null;
	}

	/** Posts a callback to the main thread, as every answer of the SDK arrives. */
	public void post(Runnable runnable) {
		mMain.post(runnable);
	}
}
