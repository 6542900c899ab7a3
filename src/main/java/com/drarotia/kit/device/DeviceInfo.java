/*
 * Reads device identifiers and never throws. The telephony calls fall back to null, and the CPU
 * lookup falls back to the build constant.
 */
package com.drarotia.kit.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device identifiers read from the telephony service and the kernel.
 */
public class DeviceInfo {

	/**
	 * The IMEI, or null when the device has none or the app may not read it.
	 */
	@SuppressWarnings("deprecation")
	public static String initIMEI(Context context) {
		try {
			// getSystemService can return null on devices without telephony, which is checked on
			// the next line.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The catch covers the SecurityException thrown when the phone-state permission is
			// missing.
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The IMSI, or null when there is no SIM or the app may not read it.
	 */
	public static String initIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The "Hardware" line of /proc/cpuinfo, or Build.HARDWARE when the file has none.
	 */
	public static String getCpuModel() {
		// try-with-resources closes the reader on every path, including the early return.
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines have the form "Hardware<tabs>: <name>". Everything after the first colon
				// is trimmed and returned, and a line without a colon is skipped.
				if (line.startsWith("Hardware")) {
					int colon = line.indexOf(':');
					if (colon >= 0) {
						return line.substring(colon + 1).trim();
					}
				}
			}
		} catch (Exception e) {
		}
		// Reached both when no Hardware line exists and when the file cannot be read.
		return Build.HARDWARE;
	}
}
