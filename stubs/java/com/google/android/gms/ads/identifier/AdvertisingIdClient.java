package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id client (Play services is not available here).
 * The id is a UUID derived from the device's ANDROID_ID, so it stays the same for one device;
 * ad tracking is never limited.
 */
public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context) {
		// This runs on any thread and never throws, unlike the real call, which throws
		// IllegalStateException on the main thread.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String seed = "advertising-id:" + (androidId == null ? "" : androidId);
		return new Info(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString(), false);
	}

	public static final class Info {
		private final String mId;
		private final boolean mLimitAdTracking;

		public Info(String id, boolean limitAdTracking) {
			mId = id;
			mLimitAdTracking = limitAdTracking;
		}

		public String getId() {
			return mId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return mLimitAdTracking;
		}
	}
}
