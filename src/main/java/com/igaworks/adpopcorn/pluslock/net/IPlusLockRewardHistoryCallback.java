/*
 * Callback that receives the user's reward history after the server has been asked for it.
 */
package com.igaworks.adpopcorn.pluslock.net;

import com.igaworks.adpopcorn.pluslock.model.RewardHistoryModel;

import java.util.ArrayList;

public interface IPlusLockRewardHistoryCallback {
	/** The rewards earned, oldest first; null when the server could not be read. */
	void onResult(ArrayList<RewardHistoryModel> history);
}
