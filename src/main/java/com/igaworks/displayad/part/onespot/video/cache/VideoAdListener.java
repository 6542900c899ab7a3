/*
 * Two callbacks the app implements to learn whether a reward video can be shown.
 */
package com.igaworks.displayad.part.onespot.video.cache;

/**
 * The app's listener of reward videos: a video is ready to show, or none is (the error says why;
 * 5005 once every loaded video was shown).
 */
public interface VideoAdListener {
	void onVideoReady();

	void onVideoError(AdError2 error);
}
