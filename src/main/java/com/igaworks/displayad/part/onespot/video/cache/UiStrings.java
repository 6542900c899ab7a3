/*
 * A process-wide singleton that reads the video ad texts once from string resources and keeps them
 * as public fields. getInstance creates it on the first call, using the application context when
 * there is one, and later calls ignore the context they pass. load overwrites the fields in place,
 * so callers read the current values directly, and a language change shows only after load runs
 * again.
 */
package com.igaworks.displayad.part.onespot.video.cache;

import android.content.Context;

import com.igaworks.displayad.R;

/**
 * The texts of the video ads' screens and dialogs, in the device's language
 * (res/values/displayad_video_strings.xml).
 */
public class UiStrings {
	/**
	 * Created lazily under the class lock in getInstance and never reset.
	 */
	private static UiStrings instance;
	private final Context context;

	/** Takes the reward's name at its one %s. */
	public String rewardToastFormat;
	public String alreadyRewardedMessage;
	public String noticeTitle;
	public String errorTitle;
	public String confirmText;
	public String rewardFailedMessage;
	public String retryText;
	public String cancelText;
	public String noVideoMessage;
	public String videoErrorMessage;
	public String videoIoErrorMessage;
	public String videoUnsupportedMessage;
	public String videoTimeoutMessage;
	public String downloadText;
	public String moreText;
	public String openLabel;
	public String installLabel;
	public String visitLabel;
	public String replayLabel;
	public String notReadyMsg;
	public String noticeText;
	public String descriptionText;
	public String subDescriptionText;
	public String toastMessage;

	private UiStrings(Context context) {
		// Keeping the application context means no activity is held for the life of the process;
		// the fallback covers a context whose getApplicationContext returns null.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		load();
	}

	/**
	 * synchronized stops two threads from each building an instance on the first call.
	 */
	public static synchronized UiStrings getInstance(Context context) {
		if (instance == null)
			instance = new UiStrings(context);
		return instance;
	}

	/** Reads the texts again, e.g. after the language changed. */
	public void load() {
		// Each getString resolves against the context's configuration at the moment load runs, so
		// the texts follow whatever locale is active then.
		rewardToastFormat = context.getString(R.string.displayad_video_reward_toast);
		alreadyRewardedMessage = context.getString(R.string.displayad_video_already_rewarded);
		noticeTitle = context.getString(R.string.displayad_video_notice_title);
		errorTitle = context.getString(R.string.displayad_video_error_title);
		confirmText = context.getString(R.string.displayad_video_confirm);
		rewardFailedMessage = context.getString(R.string.displayad_video_reward_failed);
		retryText = context.getString(R.string.displayad_video_retry);
		cancelText = context.getString(R.string.displayad_video_cancel);
		noVideoMessage = context.getString(R.string.displayad_video_no_video);
		videoErrorMessage = context.getString(R.string.displayad_video_error);
		videoIoErrorMessage = context.getString(R.string.displayad_video_io_error);
		videoUnsupportedMessage = context.getString(R.string.displayad_video_unsupported);
		videoTimeoutMessage = context.getString(R.string.displayad_video_timeout);
		downloadText = context.getString(R.string.displayad_video_download);
		moreText = context.getString(R.string.displayad_video_more);
		openLabel = context.getString(R.string.displayad_video_open);
		installLabel = context.getString(R.string.displayad_video_install);
		visitLabel = context.getString(R.string.displayad_video_visit);
		replayLabel = context.getString(R.string.displayad_video_replay);
		notReadyMsg = context.getString(R.string.displayad_video_not_ready);
		noticeText = context.getString(R.string.displayad_video_notice);
		descriptionText = context.getString(R.string.displayad_video_description);
		subDescriptionText = context.getString(R.string.displayad_video_sub_description);
		toastMessage = context.getString(R.string.displayad_video_join_failed);
	}
}
