package com.igaworks.displayad.part.onespot.video.cache;

/**
 * Fixed values of the reward server's requests.
 */
public class Constants {
	/** The version the requests and custom events name. */
	public static final String sdkVersion = "2.1.1a";
	/** The configuration the video requests ask for. */
	public static final String CONFIG_VALUE = "video";
}
