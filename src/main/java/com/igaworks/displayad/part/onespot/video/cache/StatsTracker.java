/*
 * Stores the media key, user number, hash key and context in one call to init; all four stay null
 * until then.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;

/**
 * The app and user the video ads' statistics are about.
 */
public class StatsTracker {
	private String mediaKey;
	private String usn;
	private String hashKey;
	private Context context;

	public void init(String mediaKey, String usn, String hashKey, Context context) {
		this.mediaKey = mediaKey;
		this.usn = usn;
		this.hashKey = hashKey;
		this.context = context;
	}
}
