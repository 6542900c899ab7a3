/*
 * Keeps one process-wide instance that holds the app key, the advertising id, the user's location
 * and the listeners that ad screens call back. init must run first: it reads the key from the
 * manifest and then fetches the ad id asynchronously, and isInitialized turns true only once that
 * callback arrives. The inner RequestBuilder reads these same fields each time it builds a query,
 * so a value set later, such as the location or gender, shows up in the next request. getServerUrl
 * lets a system property send every request to another host.
 */
package com.igaworks.displayad.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.igaworks.core.AdvertisingIdClient;
import com.igaworks.core.DeviceIDManger;
import com.igaworks.displayad.common.campaign.EventType;
import com.igaworks.displayad.common.util.ErrorLogger;

import java.util.Locale;

/**
 * The hub of the display ads: the app's key and the device's ad id, the request builder and the
 * event type that talks to the ad server, the user's location and gender, how ads turn with the
 * screen, and the callback of a mediated interstitial.
 */
public class AdManager {

	/**
	 * A system property with a scheme and host (e.g. https://127.0.0.1:8443) that takes the place of
	 * the ad server's host in every request.
	 */
	public static final String SERVER_PROPERTY = "igaworks.displayad.server";

	/** The latitude and longitude of an unknown location. */
	public static final double NO_LOCATION = -1000;

	/**
	 * Told when a mediated interstitial closes.
	 */
	public interface InterstitialCallback {
		void onInterstitialClosed();
	}

	/**
	 * Told when the video of a video ad plays to its end the first time, and when its screen
	 * closes.
	 */
	public interface VideoListener {
		void onVideoCompleted();

		void onVideoClosed();
	}

	private static AdManager instance;

	private final EventType eventType = new EventType();
	private final RequestBuilder requestBuilder = new RequestBuilder();
	private String appKey;
	private String adid;
	private boolean initialized;
	private double latitude = NO_LOCATION;
	private double longitude = NO_LOCATION;
	private boolean rotationEnabled = true;
	private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	/**
	 * Starts as a callback that does nothing, so ad screens can call it without first checking for
	 * null.
	 */
	private InterstitialCallback interstitialCallback = new InterstitialCallback() {
		@Override
		public void onInterstitialClosed() {
		}
	};

	/**
	 * The same do-nothing default as interstitialCallback, here for video ads.
	 */
	private VideoListener videoListener = new VideoListener() {
		@Override
		public void onVideoCompleted() {
		}

		@Override
		public void onVideoClosed() {
		}
	};

	public static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * Reads the app key (manifest meta-data igaworks_app_key) and the device's ad id; ads are
	 * requested once both are there.
	 */
	public void init(Context context) {
		ErrorLogger.initLogLevel(context, false);
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all. A meta-data value
			// may also come back as a number, which is why toString is used.
			Object key = info.metaData == null ? null : info.metaData.get("igaworks_app_key");
			appKey = key == null ? null : key.toString();
		} catch (Exception e) {
			// A failed lookup leaves appKey null, and that later keeps initialized false.
			ErrorLogger.logException(Thread.currentThread(), e);
		}
		// The ad id arrives in a callback, possibly much later. Until then adid is null, and
		// request queries send an empty adid.
		DeviceIDManger.getInstance(context).getAndroidADID(context, new AdvertisingIdClient.ADIDCallbackListener() {
			@Override
			public void onResult(AdvertisingIdClient.AdInfo adInfo) {
				// A missing result is stored as an empty string rather than null.
				adid = adInfo == null ? "" : adInfo.getId();
				// initialized needs both values: it stays false when no app key was found, even
				// though the ad id came back.
				initialized = appKey != null;
			}
		});
	}

	public boolean isInitialized() {
		return initialized;
	}

	public RequestBuilder getRequestBuilder() {
		return requestBuilder;
	}

	public EventType getEventType() {
		return eventType;
	}

	/**
	 * @return the url with the host of the SERVER_PROPERTY setting, or as it is when there is none
	 */
	public String getServerUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// When the property is unset or empty, the url is returned unchanged.
		if (server == null || server.length() == 0) {
			return url;
		}
		Uri uri = Uri.parse(url);
		return server + url.substring(url.indexOf(uri.getAuthority()) + uri.getAuthority().length());
	}

	public InterstitialCallback getInterstitialCallback() {
		return interstitialCallback;
	}

	public void setInterstitialCallback(InterstitialCallback callback) {
		this.interstitialCallback = callback;
	}

	public VideoListener getVideoListener() {
		return videoListener;
	}

	public void setVideoListener(VideoListener listener) {
		this.videoListener = listener;
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getUserGender(Context context) {
		// Reads from the private igaw_displayad preferences. It returns null when no gender was
		// ever stored, and buildQueryString then leaves the parameter out.
		return prefs(context).getString("gender", null);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("igaw_displayad", Context.MODE_PRIVATE);
	}

	/** Whether an interstitial may turn with the device; else it keeps the screen's orientation. */
	public void setRotationEnabled(boolean rotationEnabled) {
		this.rotationEnabled = rotationEnabled;
	}

	public boolean isRotationEnabled() {
		return rotationEnabled;
	}

	/**
	 * Nothing in this class assigns it, so it stays SCREEN_ORIENTATION_UNSPECIFIED.
	 */
	public int getScreenOrientation() {
		return screenOrientation;
	}

	/**
	 * Builds the query of an ad request: the app, the spot, the device and the user.
	 */
	public class RequestBuilder {
		/**
		 * A null key or ad id is sent as an empty value, so every request carries the same base
		 * parameters; gender and lat/lon are added only when they are known.
		 */
		public String buildQueryString(Context context, String npiServerKey, String spotKey, boolean isTest) {
			Uri.Builder query = new Uri.Builder()
					.appendQueryParameter("appkey", appKey == null ? "" : appKey)
					.appendQueryParameter("spotkey", spotKey == null ? "" : spotKey)
					.appendQueryParameter("npiserverkey", npiServerKey == null ? "" : npiServerKey)
					.appendQueryParameter("adid", adid == null ? "" : adid)
					.appendQueryParameter("istest", String.valueOf(isTest))
					.appendQueryParameter("sdkversion", DisplayAdUpdateLog.SDK_VERSION)
					.appendQueryParameter("os", "android")
					.appendQueryParameter("osversion", Build.VERSION.RELEASE)
					.appendQueryParameter("model", Build.MODEL)
					.appendQueryParameter("language", Locale.getDefault().getLanguage());
			String gender = getUserGender(context);
			if (gender != null)
				query.appendQueryParameter("gender", gender);
			// Both coordinates must differ from NO_LOCATION. A pair such as (-1000, 37) counts as
			// unknown, so neither lat nor lon is sent.
			if (latitude != NO_LOCATION && longitude != NO_LOCATION)
				query.appendQueryParameter("lat", String.valueOf(latitude)).appendQueryParameter("lon", String.valueOf(longitude));
			// getEncodedQuery returns the query without a leading question mark, with the
			// parameters joined by ampersands.
			return query.build().getEncodedQuery();
		}
	}
}
