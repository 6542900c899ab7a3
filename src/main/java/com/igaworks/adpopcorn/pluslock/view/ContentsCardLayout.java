/*
 * Builds a full-screen card view in code from an AdItem and carries out the locker's outcomes. The
 * constructor lays out a centred column, can start a video, and stores itself in the static
 * instance. unlockScreen and handleClick ask PlusLockActivity for rewards, log the event and
 * finish the activity. Call pauseVideo before restoreVideoPosition so playback resumes at the
 * saved point.
 */
package com.igaworks.adpopcorn.pluslock.view;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.igaworks.adpopcorn.pluslock.activity.PlusLockActivity;
import com.igaworks.adpopcorn.pluslock.core.PlusLockStorage;
import com.igaworks.adpopcorn.pluslock.model.AdItem;

/**
 * The card the lock screen shows behind the locker: its title and description, and for a video
 * card (lock type 16) its video, which is recorded in "pluslock_already_complete_video_list" once
 * played to the end. The locker's slides end here: unlockScreen and handleClick.
 */
public class ContentsCardLayout extends FrameLayout {
	/**
	 * Overwritten by every constructor call, so it names the most recently built card.
	 */
	public static ContentsCardLayout instance;

	private final PlusLockActivity activity;
	private final AdItem card;
	private VideoView videoView;
	/**
	 * Milliseconds into the video, saved by pauseVideo. It is 0 until then, so a resume before any
	 * pause starts from the beginning.
	 */
	private int videoPosition = 0;

	public ContentsCardLayout(final PlusLockActivity activity, AdItem card, double scale) {
		super(activity);
		instance = this;
		this.activity = activity;
		this.card = card;
		setBackgroundColor(Color.parseColor("#263238"));

		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		// At scale 1.5 the top padding is 160 * 1.5 = 240 px and each side is 72 px.
		column.setPadding((int) (48 * scale), (int) (160 * scale), (int) (48 * scale), 0);
		addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (card == null) return;

		final AdItem.PageContent page = card.getPageContent();
		// The video is added only for lock type 16 with page content and a non-empty media URL;
		// any other card gets just the texts.
		if (card.getLockType() == 16 && page != null && page.getMediaUrl().length() > 0) {
			videoView = new VideoView(activity);
			column.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (360 * scale)));
			videoView.setVideoURI(Uri.parse(page.getMediaUrl()));
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// This runs only when playback reaches the end, so a video paused or left
					// early is not recorded.
					PlusLockStorage.getInstance(activity).appendListData(activity, "pluslock_already_complete_video_list", page.getMediaKey());
				}
			});
			videoView.start();
		}
		column.addView(text(card.getTitle(), 48 * scale, "#ffffff"));
		column.addView(text(card.getDescription(), 28 * scale, "#cfd8dc"));
	}

	private TextView text(String value, double size, String color) {
		TextView view = new TextView(getContext());
		view.setText(value);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) size);
		view.setTextColor(Color.parseColor(color));
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		return view;
	}

	/** Nudges the card a tenth of its width towards the side touched, and back. */
	public void animateSlide(boolean toLeft) {
		// On a 1080 px wide card the nudge moves 108 px left or right.
		TranslateAnimation nudge = new TranslateAnimation(0, (toLeft ? -1 : 1) * getWidth() / 10f, 0, 0);
		nudge.setDuration(150);
		nudge.setRepeatMode(Animation.REVERSE);
		// One reverse repeat plays the move back, so the card returns to its place after 300 ms in
		// all.
		nudge.setRepeatCount(1);
		startAnimation(nudge);
	}

	/** Unlocks: the card's unlock reward is asked for and the lock screen closes. */
	public void unlockScreen() {
		// No reward is asked for when the card is missing or its unlock reward is 0, but the
		// unlock is still logged and the screen still closes.
		if (card != null && card.getUnlockReward() > 0) {
			activity.requestReward(card, "unlock");
		}
		PlusLockStorage.getInstance(activity).logCustom("unlock", "");
		activity.finish();
	}

	/** Takes the card's action: its landing page opens, its click reward is asked for, the lock screen closes. */
	public void handleClick() {
		if (card == null) return;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(card.getLandingUrl()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception ignore) {}
		if (card.getClickReward() > 0) {
			activity.requestReward(card, "click");
		}
		PlusLockStorage.getInstance(activity).logCustom("click", "");
		activity.finish();
	}

	/** Pauses the card's video while the panel covers it, keeping its position. */
	public void pauseVideo() {
		if (videoView != null) {
			// The position is read before pausing so restoreVideoPosition can seek back to it.
			videoPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	/** Resumes the video where pauseVideo left it. */
	public void restoreVideoPosition() {
		if (videoView != null) {
			videoView.seekTo(videoPosition);
			videoView.start();
		}
	}
}
