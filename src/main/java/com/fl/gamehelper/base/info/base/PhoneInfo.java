/*
 * Static helpers that turn system values into the fixed text forms the request parts carry: the
 * API level padded to two digits, and the default locale as a language with an optional country.
 */
package com.fl.gamehelper.base.info.base;

import java.util.Locale;

/**
 * System facts sent in the client and device parts of a request.
 */
public class PhoneInfo {

	/**
	 * The API level as two digits ("9" gives "09"), or "00" when it can't be read.
	 */
	public static String getSdkStr(String sdk) {
		// A null sdk throws NullPointerException and non-numeric text throws
		// NumberFormatException; both land on "00". A level of 100 or more keeps all its digits,
		// since %02d only pads.
		try {
			return String.format(Locale.US, "%02d", Integer.parseInt(sdk.trim()));
		} catch (Exception e) {
			return "00";
		}
	}

	/**
	 * The system language with its country, such as "ko_KR".
	 */
	public static String getMobileLanguage() {
		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		// With no country the bare language comes back, e.g. "ko" rather than "ko_". The locale is
		// read on every call, so a runtime language change shows in the next value.
		return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "_" + country;
	}
}
