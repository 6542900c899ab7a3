/*
 * Static helpers for outgoing reward requests: resolveAppKey reads the key from the app's
 * manifest, sign makes a keyed HMAC-SHA256 digest in hex, and getNetworkType names the active
 * connection. None of them keeps state. resolveAppKey and getNetworkType turn any failure into a
 * fallback value (null or "none") instead of throwing, while sign passes its crypto exceptions on
 * to the caller.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the reward server's requests and gives the values they carry about the app and the network.
 */
public class RequestSigner {

	/** @return the app key (manifest meta-data igaworks_app_key), or null */
	public static String resolveAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all; toString also
			// accepts a key that the manifest stored as a number rather than as text.
			Object key = info.metaData == null ? null : info.metaData.get("igaworks_app_key");
			return key == null ? null : key.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** @return the HMAC-SHA256 of the text under the key, in lower-case hex */
	public static String sign(String key, String text) throws InvalidKeyException, NoSuchAlgorithmException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		// Each byte becomes exactly two hex digits, so the 32-byte digest yields 64 characters;
		// %02x pads small values, so byte 5 gives "05", and it writes a negative byte in its
		// unsigned form, so -1 gives "ff".
		for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	/** @return "wifi", "mobile" or "none" */
	public static String getNetworkType(Context context) {
		try {
			NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (network == null || !network.isConnected())
				return "none";
			// Every connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
			return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		} catch (Exception e) {
			return "none";
		}
	}
}
