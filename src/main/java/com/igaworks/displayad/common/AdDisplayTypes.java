/*
 * Maps the SDK's own ad and network kinds to the strings and integer codes found in ad server
 * responses. Each lookup scans values() in declaration order and returns null for anything
 * unknown, so callers must check for null before switching on the result.
 */
package com.igaworks.displayad.common;

/**
 * The kinds of display ads and of mediation networks, and the codes the ad server uses for them.
 */
public class AdDisplayTypes {

	/** How an ad is shown. */
	public enum AdType {
		IMAGE_INTERSTITIAL,
		WEB_INTERSTITIAL,
		IMAGE_POPUP,
		WEB_POPUP,
		VIDEO_INTERSTITIAL,
		VIDEO_VAST
	}

	/**
	 * A mediation network: its name for logs and the value the ad server names it by
	 * (AdNetworkName of a mediation schedule entry).
	 */
	public enum AdapterType {
		IGAW("IGAWORKS", "IGAW"),
		ADMOB("ADMOB", "ADMOB"),
		/**
		 * The log name and the server value differ here, so fromValue must be given the server
		 * value, not what getName returns.
		 */
		FACEBOOK_AD("FACEBOOK_AD", "FACEBOOK"),
		FAN("FAN", "FAN"),
		FAN_NATIVE("FAN_NATIVE", "FAN_NATIVE");

		private final String name;
		private final String value;

		AdapterType(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		/** @return the network of that server value, or null for an unknown one */
		public static AdapterType fromValue(String value) {
			for (AdapterType type : values()) {
				// The match uses equals on the constant's value and is case-sensitive, so a null
				// argument never matches and yields null.
				if (type.value.equals(value)) {
					return type;
				}
			}
			return null;
		}
	}

	/** The ad server's campaign type code (ADType of a campaign). */
	public enum ServerAdType {
		/**
		 * Codes run from 1 to 6 in declaration order; fromValue(3), for example, returns
		 * WEB_INTERSTITIAL.
		 */
		IMAGE_INTERSITIAL(1),
		IMAGE_POPUP(2),
		WEB_INTERSTITIAL(3),
		WEB_POPUP(4),
		VIDEO_INTERSTITIAL(5),
		VIDEO_VAST(6);

		private final int value;

		ServerAdType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** @return the type of that code, or null for an unknown one */
		public static ServerAdType fromValue(int value) {
			for (ServerAdType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	/** The user's gender as AdManager stores it. */
	public static class Gender {
		public static final String MAIL = "M";
		public static final String FEMAIL = "F";
	}
}
