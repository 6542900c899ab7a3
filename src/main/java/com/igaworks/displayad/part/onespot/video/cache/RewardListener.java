/*
 * Callbacks for a reward video's life: it was shown, it was dismissed, or it failed with an
 * AdError2.
 */
package com.igaworks.displayad.part.onespot.video.cache;

/**
 * The app's listener of a shown reward video.
 */
public interface RewardListener {
	void onRewardShown();

	void onRewardDismissed();

	void onRewardError(AdError2 error);
}
