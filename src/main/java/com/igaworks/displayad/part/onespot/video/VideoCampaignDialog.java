/*
 * Shows a full-screen rewarded video ad dialog and, once the video ends, asks a conversion server
 * to grant the campaign's reward. onCreate copies campaign data into fields, builds the whole view
 * tree in code, and after a short delay loads the video from a cached file or by streaming. The
 * media listeners drive the state: onPrepared starts playback and the countdown ticker;
 * onCompletion reveals the close button and end card and sends the reward request; onError retries
 * once and then closes. The server reply arrives through onApiResult and decides between a toast,
 * a notice alert or a retry dialog. The flags videoCompleted, rewardClaimed and rewardDisabled
 * gate back navigation, landing clicks and repeat reward requests.
 */
package com.igaworks.displayad.part.onespot.video;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.igaworks.displayad.R;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.campaign.EventType.AdRequestType;
import com.igaworks.displayad.common.util.ActivityUtils;
import com.igaworks.displayad.common.util.StringUtil2;
import com.igaworks.displayad.part.onespot.video.cache.ApiRequester;
import com.igaworks.displayad.part.onespot.video.cache.ApiResponse;
import com.igaworks.displayad.part.onespot.video.cache.ApiResultListener;
import com.igaworks.displayad.part.onespot.video.cache.BitmapCallback;
import com.igaworks.displayad.part.onespot.video.cache.CampaignInfo;
import com.igaworks.displayad.part.onespot.video.cache.DebugLog;
import com.igaworks.displayad.part.onespot.video.cache.ImageCache;
import com.igaworks.displayad.part.onespot.video.cache.MessageDialog;
import com.igaworks.displayad.part.onespot.video.cache.RequestSigner;
import com.igaworks.displayad.part.onespot.video.cache.ScreenMetrics;
import com.igaworks.displayad.part.onespot.video.cache.ServerConfig;
import com.igaworks.displayad.part.onespot.video.cache.UiStrings;
import com.igaworks.util.RecycleUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ApiResultListener, so the reward request made in requestReward calls back into
 * onApiResult on this dialog.
 */
public class VideoCampaignDialog extends Dialog implements ApiResultListener {

	/**
	 * Set on the first onCompletion and never cleared; until then onBackPressed ignores back
	 * presses and openLandingPage blocks the landing link unless rewards are disabled.
	 */
	private boolean videoCompleted;
	private boolean videoUrlMissing;
	/**
	 * True once the reward request no longer needs to run: when there is no auth key, or after a
	 * reward response with success or code 2000, 999 or 1000. onCompletion checks it so that
	 * finishing the video again does not resend the request.
	 */
	private boolean rewardClaimed;
	/**
	 * True only when the campaign has no auth key; it hides the notice and description labels and
	 * lets the action buttons work before the video ends.
	 */
	private boolean rewardDisabled;
	/**
	 * Copied from the campaign's auto-redirect setting; when true, the redirect URL opens in a
	 * browser after the reward is granted or was already granted.
	 */
	private boolean openLandingOnComplete;
	private boolean hasEndCardImage = false;

	private String conversionUrl;
	private String signSecret;
	private String authKey;
	private String adSubtitle;
	private String iconUrl;
	private String adTitle;
	private String landingUrl;
	private String videoUrl;
	private String storeUrl;
	private String endCardUrl;

	private int videoDuration;
	private int savedOrientation;
	/**
	 * Set to -1 in loadCampaignData; onPrepared seeks only for a value above zero and below the
	 * duration, so -1 means start from the beginning.
	 */
	private int startSeekPosition;
	private int actionType;
	private int videoWidth;
	/**
	 * Position in milliseconds saved when the window loses focus and restored when it regains
	 * focus; it starts at 0.
	 */
	private int resumePosition;

	// 비디오재생 에러 확인용 변수
	private int playbackErrorCount;

	/**
	 * Passed on to every MessageDialog built here so the alerts use the same theme as this dialog.
	 */
	private int themeResId;
	private CampaignInfo campaign;
	private UiStrings strings;

	private Context context;
	private final String logTag = "APVideoCampaignDialog";

	/**
	 * Screen scale factors read in loadCampaignData; every size in buildLayout is a base value
	 * multiplied by one of them, so they must be set before the layout is built.
	 */
	private double widthScale;
	private double heightScale;

	private LinearLayout endCardLayout;
	/**
	 * At most one alert is kept here; each show method calls dismissAlert first, so a new alert
	 * replaces the old one.
	 */
	private MessageDialog.AlertDialogBuilder messageDialog;
	/**
	 * The countdown ticker reposts itself only while this field is not null, so setting it to null
	 * stops the loop at the next tick.
	 */
	private Runnable progressRunnable;
	private ApiRequester apiRequester;
	
	private SizedVideoView videoView;
	private ImageView endCardImage;
	private ProgressBar progressBar;
	private LinearLayout loadingLayout;
	private TextView remainingTimeView;
	private ImageView actionIconView;
	private TextView actionLabel;

	public VideoCampaignDialog(Context context, int themeResId, int videoWidth, CampaignInfo campaign, UiStrings strings) {
		super(context, themeResId);
		this.context = context;
		this.themeResId = themeResId;
		this.videoWidth = videoWidth;
		this.campaign = campaign;
		this.strings = strings;
	}

	/**
	 * Passes the URL to the ad manager's event tracker as an impression event.
	 */
	private void trackImpression(Context context, String impressionUrl) {
		// The impression is sent only when the URL is not empty.
		if (StringUtil2.isNotEmpty(impressionUrl))
			AdManager.getInstance().getEventType().sendImpression(context, AdRequestType.IMPRESSION, impressionUrl);
	}

	/**
	 * Parses a JSON reply with the keys Result, ResultCode and ResultMsg. Result true grants the
	 * reward and shows a toast built from the campaign's reward name. When Result is false, code
	 * 2000 is treated as already rewarded and shows a toast, codes 999 and 1000 show the server's
	 * own message in a notice alert, and any other code shows the retry dialog. A null reply, an
	 * error reply, an empty body or a JSON parse failure also end in the retry dialog. The loading
	 * layer is hidden first in every case.
	 */
	private void handleApiResponse(ApiResponse responseContents) {
		hideLoading();
		if (responseContents != null && responseContents.isError()) {
			showErrorAlert();
		} else if (responseContents != null && responseContents.getBody().length() > 0) {
			try {
				DebugLog.log(context, logTag, "return string = " + responseContents.getBody(), Log.DEBUG);
				JSONObject result = new JSONObject(responseContents.getBody());
				// getBoolean, getInt and getString throw JSONException when a key is missing or
				// has the wrong type, and that exception goes to the retry dialog below.
				boolean rewardResult = result.getBoolean("Result");
				int resultCode = result.getInt("ResultCode");
				String resultMessage = result.getString("ResultMsg");
				// 적립성공
				if (rewardResult == true) {
					rewardClaimed = true;
					// After the landing page opens the dialog is dismissed, but the reward toast
					// below is still shown because it uses the stored context.
					if (this.campaign != null && openLandingOnComplete) {
						openInBrowser(this.campaign.getRedirectUrl());
						this.dismiss();
					}
					try {
						String message = campaign.getRewardName();
						if (message != null && message.length() > 0) {
							// rewardToastFormat must hold a placeholder that takes the
							// campaign's reward message; a format failure is swallowed and no
							// toast appears.
							String msg = String.format(strings.rewardToastFormat, message);
							Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
					}
				} else {
					// 적립실패
					if (resultCode == 2000) {
						// Marking the reward as claimed here keeps a later completion from sending
						// another request for a campaign the server has already rewarded.
						rewardClaimed = true;
						if (this.campaign != null && openLandingOnComplete) {
							openInBrowser(this.campaign.getRedirectUrl());
							this.dismiss();
						}

						// 이미참여상태 >> 메시지노출
						try {
							Toast.makeText(this.context, strings.alreadyRewardedMessage, Toast.LENGTH_LONG).show();
						} catch (Exception e) {
						}
					} else if (resultCode == 999 || resultCode == 1000) {
						// These codes come with a message meant for the user, so it is shown as-is
						// under the notice title and no retry is offered.
						rewardClaimed = true;
						showAlert(strings.noticeTitle, resultMessage);
					} else {
						showErrorAlert();
					}
				}
			} catch (JSONException e) {
				showErrorAlert();
				e.printStackTrace();
			}
		} else {
			showErrorAlert();
		}
	}

	/**
	 * 광고 참여시 심각한 에러가 발생하였을때 보여지는 다이얼로그
	 */
	private void showAlertAndDismiss(String msg) {
		try {
			dismissAlert();
			String title = strings.errorTitle;
			String rightText = strings.confirmText;
			messageDialog = new MessageDialog.AlertDialogBuilder(context, themeResId, title, msg, 0.9f, rightText, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissAlert();
					VideoCampaignDialog.this.dismiss();

				}
			}, true, null);
			messageDialog.setCancelable(false);
			messageDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * 광고 참여시 심각한 에러가 발생하였을때 보여지는 다이얼로그
	 */
	private void showAlert(String title, String message) {
		try {
			dismissAlert();
			String rightText = strings.confirmText;
			messageDialog = new MessageDialog.AlertDialogBuilder(context, themeResId, title, message, 0.9f, rightText, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissAlert();
				}
			}, true, null);
			messageDialog.setCancelable(false);
			messageDialog.show();

		} catch (Exception e) {
		}
	}

	/**
	 * 광고 참여시 랜딩페이지 링크를 Browser 앱으로 열때 실행된다.
	 * 
	 * @param landingUrl
	 *            (랜딩페이지 URL)
	 */
	private void openInBrowser(String landingUrl) {
		try {
			DebugLog.log(context, logTag, "landingByBrowser url = " + landingUrl, Log.DEBUG);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks the PackageManager whether this app's package holds the permission; returns false when
	 * the check throws.
	 */
	private boolean hasPermission(Context context, String permission) {
		boolean hasPermission = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			if (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
				hasPermission = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasPermission;
	}

	/**
	 * Must run before buildLayout, which reads the scale factors, texts, actionType,
	 * rewardDisabled and hasEndCardImage set here. It also resets the seek position and error
	 * count and picks the staging or production conversion endpoint from ServerConfig.
	 */
	private void loadCampaignData() {
		widthScale = ScreenMetrics.getScaleX();
		heightScale = ScreenMetrics.getScaleY();
		signSecret = campaign.getCampaignKey();
		authKey = campaign.getAuth();
		adSubtitle = campaign.getCampaignDescription();
		iconUrl = campaign.getIconImageUrl();
		adTitle = campaign.getCampaignName();
		landingUrl = campaign.getRedirectUrl();

		videoUrl = campaign.getVideoUrl();
		storeUrl = campaign.getClickAction();
		actionType = campaign.getAdType();
		endCardUrl = campaign.getLandscapeImageUrl();
		openLandingOnComplete = campaign.isAutoRedirect();
		startSeekPosition = -1;
		playbackErrorCount = 0;

		rewardDisabled = false;

		// 광고 영상 URL이 없는 경우
		if (videoUrl == null || videoUrl.length() < 1) {
			// Only flags the missing URL; loadVideoSource checks the flag later and dismisses the
			// dialog.
			videoUrlMissing = true;
		} else {
			// API 14 미만: https >> http
			if (Build.VERSION.SDK_INT < 14 && videoUrl.contains("https://"))
				videoUrl = videoUrl.replace("https://", "http://");
		}

		// 앤드 카드(End Card) 광고가 없는 경우
		if (endCardUrl == null || endCardUrl.length() < 1)
			hasEndCardImage = false;
		else
			hasEndCardImage = true;

		// authkey 가 없으면 광고종료후 적립 API 호출 제외
		if (authKey == null || authKey.length() < 1) {
			// With no auth key there is nothing to send to the conversion server, so the reward is
			// treated as already settled and rewards are disabled for this dialog.
			rewardClaimed = true;
			rewardDisabled = true;
		}

		// Created only once, so a second call keeps the existing requester.
		if (apiRequester == null)
			apiRequester = new ApiRequester(context);

		// APIS Server 주소 설정 - conversion/reward
		if (ServerConfig.useStagingServers)
			conversionUrl = "https://staging.rewards.example/ap/v3/cmm/conversion/conversionservice.svc/CompleteRewardVideo?";
		else
			conversionUrl = "https://api.rewards.example/ap/v3/cmm/conversion/conversionservice.svc/CompleteRewardVideo?";
	}

	/**
	 * With write permission it plays the cached local file when ImageCache finds one; otherwise it
	 * starts a background download so the file is cached for a later showing and streams the URL
	 * meanwhile. Without the permission it always streams. Exceptions are swallowed, which leaves
	 * the loading layer to be cleared by onPrepared or onError.
	 */
	private void loadVideoSource() {
		try {
			Uri uri;
			// 광고 영상URL 없을경우 광고참여 종료
			if (videoUrlMissing)
				VideoCampaignDialog.this.dismiss();

			// 외부 저장소 WRITE_EXTERNAL_STORAGE 권한체크
			boolean isHasWritePermission = hasPermission(context, permission.WRITE_EXTERNAL_STORAGE);
			if (isHasWritePermission) {
				String localFileExistPath = ImageCache.getLocalPath(videoUrl, true);
				if (localFileExistPath != null) {
					DebugLog.log(context, logTag, "isLocalFileExist path : " + localFileExistPath, Log.DEBUG);
					videoView.setVideoPath(localFileExistPath);
				} else {
					DebugLog.log(context, logTag, "isLocalFileExist : FALSE", Log.DEBUG);
					// 비디오 프리패치
					ImageCache.download(videoUrl);
					uri = Uri.parse(videoUrl);
					videoView.setVideoURI(uri);
				}
			} else {
				DebugLog.log(context, logTag, "checkPermission : FALSE", Log.DEBUG);
				uri = Uri.parse(videoUrl);
				videoView.setVideoURI(uri);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Creates a fresh ticker that updates the countdown text and the progress bar, runs it once at
	 * once, then reposts itself on the time label every 100 ms while progressRunnable is not null.
	 */
	private void startProgressUpdates() {
		if (progressRunnable != null)
			progressRunnable = null;

		progressRunnable = new Runnable() {
			public void run() {
				try {
					if (remainingTimeView != null) {
						// 남은 재생시간 (초)
						int remainingTimeSeconds = (videoDuration - videoView.getCurrentPosition()) / 1000;
						// 분/초로 변환
						int minutes = remainingTimeSeconds / 60;
						int seconds = remainingTimeSeconds % 60;
						// 17 seconds becomes minutes 0 and seconds 17, shown as "00:17"; 125
						// seconds would become "02:05".
						String timeStr = String.format("%02d:%02d", minutes, seconds);
						int totalProgressSeconds = (videoDuration - remainingTimeSeconds) / 1000;
						if (totalProgressSeconds > 0 && remainingTimeSeconds > 0) {
							remainingTimeView.setText(timeStr + "");
							progressBar.setProgress(videoView.getCurrentPosition());
						} else
							remainingTimeView.setText("00:00");

						// The bar's maximum is the duration in milliseconds set in onPrepared, so
						// the raw playback position is used as the progress value.
						if (videoView.getCurrentPosition() > 0)
							progressBar.setProgress(videoView.getCurrentPosition());

						if (progressRunnable != null && totalProgressSeconds > 0)
							remainingTimeView.postDelayed(progressRunnable, 100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		progressRunnable.run();
	}

	/**
	 * Runs when the video source is ready to play. It hides the loading layer, dims the action
	 * button while a reward is still pending, sets the bar's maximum to the duration, and starts
	 * playback together with the countdown.
	 */
	private OnPreparedListener playbackPrepared = new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			hideLoading();
			if (!videoCompleted && !rewardDisabled) {
				// The 0x80 alpha makes the label and icon half transparent as a visual cue that
				// they are not usable yet; onCompletion restores full white.
				actionLabel.setTextColor(Color.parseColor("#80ffffff"));
				actionIconView.setColorFilter(0x80ffffff, Mode.MULTIPLY);
			}
			videoDuration = videoView.getDuration();
			progressBar.setMax(videoDuration);
			if (startSeekPosition > 0 && startSeekPosition < videoDuration)
				videoView.seekTo(startSeekPosition);
			// The end card sits over the video in the same frame, so it has to be hidden before
			// playback shows.
			endCardImage.setVisibility(View.INVISIBLE);
			videoView.start();
			startProgressUpdates();
		}
	};
	
	/**
	 * Runs each time playback reaches the end, including after a replay. The first time only, it
	 * notifies the ad manager's video listener and shows the close button. After that it either
	 * opens the landing page for an already settled reward or shows the loading layer and sends
	 * the reward request, and finally swaps the video for the end card and its buttons.
	 */
	private OnCompletionListener playbackCompleted = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				DebugLog.log(context, logTag, "onCompletion", Log.DEBUG);
				// A retry or notice alert still showing from an earlier pass is closed before the
				// new outcome is handled.
				dismissAlert();
				
				if (!videoCompleted) {
					AdManager.getInstance().getVideoListener().onVideoCompleted();
					if (closeButton != null && !closeButton.isShown())
						closeButton.setVisibility(View.VISIBLE);
				}

				videoCompleted = true;

				// progress bar 보정
				progressBar.setProgress(videoDuration);

				// 선택 버튼 글씨 흰색으로 변경
				actionLabel.setTextColor(Color.parseColor("#ffffff"));
				actionIconView.setColorFilter(0xffffffff, Mode.MULTIPLY);

				if (rewardClaimed) {
					// 무료광고이거나 이전에 참여한 광고인 경우
					DebugLog.log(context, logTag, "Free Ad or already participated", Log.DEBUG);
					if (campaign != null && openLandingOnComplete)
						openInBrowser(campaign.getRedirectUrl());
				} else {
					showLoading();
					requestReward();
				}

				// 이벤트 처리
				videoView.setVisibility(View.INVISIBLE);
				endCardImage.setVisibility(View.VISIBLE);
				endCardLayout.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				hideLoading();
			}
		}
	};

	/**
	 * Chooses a message from the extra code: IO, unsupported and timed-out errors each have their
	 * own text, and malformed or unknown codes use the generic video error. The first error
	 * reloads the stream from the remote URL, which also moves away from a cached local file. A
	 * second error shows the closing error alert. Returning true marks the error as handled, so
	 * VideoView shows no dialog of its own and does not call onCompletion.
	 */
	private OnErrorListener playbackErrorReceived = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			DebugLog.log(context, logTag, "onError : what : " + what + ", extra : " + extra, Log.DEBUG);
			hideLoading();
			String message = strings.videoErrorMessage;
			if (extra == MediaPlayer.MEDIA_ERROR_IO) {
				message = strings.videoIoErrorMessage;
			} else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
				message = strings.videoErrorMessage;
			} else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
				message = strings.videoUnsupportedMessage;
			} else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
				message = strings.videoTimeoutMessage;
			}
			try {
				if (playbackErrorCount < 1) {
					playbackErrorCount++;
					Uri uri = Uri.parse(videoUrl);
					videoView.setVideoURI(uri);
				} else {
					showAlertAndDismiss(message);
				}
			} catch (Exception e) {
				showAlertAndDismiss(message);
			}
			return true;
		}
	};

	/**
	 * Hidden until the first completion; its click goes through onBackPressed, which closes the
	 * dialog only after the video has finished.
	 */
	private ImageView closeButton;

	/**
	 * Builds the full view tree in code. A vertical column holds the title row, the video, the
	 * progress bar, the action and countdown row, a divider and the notice texts. End-card and
	 * loading layers are stacked over that column in a root FrameLayout. It also stores the views
	 * the listeners use later in fields, and registers the three media listeners on the video
	 * view.
	 */
	private View buildLayout() {
		// 광고 컨텐츠 ROOT LAYOUT
		FrameLayout rootLayout = new FrameLayout(context);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 카드광고 중심 레이아웃
		LinearLayout dialogLayout = new LinearLayout(context);
		dialogLayout.setOrientation(LinearLayout.VERTICAL);
		dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 광고타이틀 및 Icon, 닫기버튼 레이아웃 (Height 100)
		// ① 앱 아이콘 이미지 (Width:100 Height:100)
		// ② 라벨(HEIGHT: 50) / 서브라벨(HEIGHT 50)
		// ③ 닫기 버튼 (Width:50 Height:50)

		LinearLayout adTitleLayout = new LinearLayout(context);
		adTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The row height uses widthScale, matching the icon, which is sized with widthScale in
		// both directions so it stays square.
		LinearLayout.LayoutParams adTitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (100 * widthScale));
		adTitleParams.topMargin = (int) (40 * heightScale);
		adTitleParams.bottomMargin = (int) (17 * heightScale);
		adTitleParams.leftMargin = (int) (40 * widthScale);
		adTitleParams.rightMargin = (int) (40 * widthScale);
		adTitleLayout.setLayoutParams(adTitleParams);
		adTitleLayout.setGravity(Gravity.CENTER);
		dialogLayout.addView(adTitleLayout);

		final ImageView iconView = new ImageView(context);
		LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams((int) (100 * widthScale), (int) (100 * widthScale));
		iconViewParams.rightMargin = (int) (25 * widthScale);
		iconView.setLayoutParams(iconViewParams);
		iconView.setScaleType(ScaleType.FIT_XY);
		ImageCache.loadImage(iconUrl, iconView, (int) (100 * widthScale), (int) (100 * widthScale), new BitmapCallback() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap) {
				if (bitmap != null)
					iconView.setImageBitmap(bitmap);
			}
		});
		adTitleLayout.addView(iconView);

		LinearLayout adTextLayout = new LinearLayout(context);
		adTextLayout.setOrientation(LinearLayout.VERTICAL);
		// A zero width with weight 1 lets the text column take whatever space the icon and close
		// button leave in the row.
		LinearLayout.LayoutParams adTextLayoutParams = new LinearLayout.LayoutParams(0, (int) (100 * heightScale), 1.0f);
		adTextLayoutParams.rightMargin = (int) (25 * widthScale);
		adTextLayout.setLayoutParams(adTextLayoutParams);
		adTextLayout.setGravity(Gravity.CENTER);
		adTitleLayout.addView(adTextLayout);

		TextView titleLabel = new TextView(context);
		// Title and subtitle each get a zero height with weight 1, so they split the 100-unit text
		// column in half.
		LinearLayout.LayoutParams titleLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		titleLabel.setLayoutParams(titleLabelParams);
		titleLabel.setText(adTitle);
		titleLabel.setSingleLine();
		titleLabel.setTextSize(COMPLEX_UNIT_PX, (int) (32 * heightScale));
		titleLabel.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		titleLabel.setGravity(Gravity.CENTER_VERTICAL);
		titleLabel.setTextColor(Color.parseColor("#ffffff"));

		TextView subLabel = new TextView(context);
		LinearLayout.LayoutParams subLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		subLabel.setLayoutParams(subLabelParams);
		subLabel.setText(adSubtitle);
		subLabel.setSingleLine();
		subLabel.setTextSize(COMPLEX_UNIT_PX, (int) (28 * heightScale));
		subLabel.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		subLabel.setGravity(Gravity.CENTER_VERTICAL);
		subLabel.setTextColor(Color.parseColor("#ffffff"));

		adTextLayout.addView(titleLabel);
		adTextLayout.addView(subLabel);

		closeButton = new ImageView(context);
		LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams((int) (50 * widthScale), (int) (50 * widthScale));
		closeButtonParams.gravity = Gravity.TOP;
		closeButton.setLayoutParams(closeButtonParams);
		closeButton.setImageResource(R.mipmap.close_icon);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				VideoCampaignDialog.this.onBackPressed();
			}
		});

		// 영상 재생 완료 전까지 닫기 버튼을 숨긴다.
		closeButton.setVisibility(View.GONE);
		adTitleLayout.addView(closeButton);

		// 미디어(비디오)를 표시하는 영역
		// 가로 videoWidth
		// 세로는 VIDEO WIDTH * 0.5625 반영
		videoView = new SizedVideoView(context, videoWidth, getVideoHeight());
		LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(videoWidth, getVideoHeight());
		videoView.setLayoutParams(videoViewParams);
		// Placing the video surface on top of the window keeps it from being drawn behind the
		// dialog's background.
		videoView.setZOrderOnTop(true);
		videoView.setBackgroundColor(Color.BLACK);
		videoView.setOnPreparedListener(playbackPrepared);
		videoView.setOnCompletionListener(playbackCompleted);
		videoView.setOnErrorListener(playbackErrorReceived);
		dialogLayout.addView(videoView);

		// 비디오 동영상 재생 바 (HEIGHT 10이며 MAX 진행도, WIDTH 는 MATCH_PARENT)
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (10 * heightScale));
		progressBar.setLayoutParams(progressBarParams);
		progressBar.setBackgroundColor(Color.WHITE);
		progressBar.setProgressDrawable(createProgressDrawable());
		progressBar.setProgress(0);
		dialogLayout.addView(progressBar);

		// 미션시작, 카운트다운을 보여주는 프레임 (HEIGHT:100 MARGIN LEFT/RIGHT 40)
		//
		// (미션시작 버튼은 이미지와 텍스트 / 이미지(WIDTH:100 * HEIGHT:100)
		// 텍스트(HEIGHT MATCH_PARENT)
		//
		// (카운트다운은 글자와 이미지 ) / 시간으로 표시하는 이미지 (Width:100 HEIGHT:100) / 시간표시 텍스트
		// (WIDTH WRAP_CONTENT, TEXT SIZE 30)
		LinearLayout actionLayout = new LinearLayout(context);
		actionLayout.setOrientation(LinearLayout.HORIZONTAL);
		actionLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (100 * heightScale));
		actionLayoutParams.leftMargin = (int) (40 * widthScale);
		actionLayoutParams.rightMargin = (int) (40 * widthScale);
		actionLayoutParams.topMargin = (int) (17 * heightScale);
		actionLayout.setLayoutParams(actionLayoutParams);
		dialogLayout.addView(actionLayout);

		// 미션시작 버튼
		actionIconView = new ImageView(context);
		LinearLayout.LayoutParams actionIconParams = new LinearLayout.LayoutParams((int) (100 * widthScale), (int) (100 * widthScale));
		actionIconView.setLayoutParams(actionIconParams);
		actionIconView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openLandingPage();
			}
		});
		actionLabel = new TextView(context);
		LinearLayout.LayoutParams actionLabelParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		actionLabel.setLayoutParams(actionLabelParams);
		actionLabel.setTextColor(Color.parseColor("#ffffff"));
		actionLabel.setGravity(Gravity.CENTER_VERTICAL);
		actionLabel.setTextSize(COMPLEX_UNIT_PX, (int) (32 * heightScale));
		actionLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		actionLabel.setGravity(Gravity.CENTER_VERTICAL);
		actionLabel.setTextColor(Color.parseColor("#ffffff"));
		actionLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openLandingPage();
			}
		});
		// actionType 1 이면 다운로드 아이콘, 그 외에는 링크 아이콘
		if (actionType == 1) {
			actionIconView.setImageResource(R.mipmap.down_icon);
			actionLabel.setText(strings.downloadText);
		} else {
			actionIconView.setImageResource(R.mipmap.link_icon);
			actionLabel.setText(strings.openLabel);
		}

		// 스토어링크 정보(Store URL)가 있으면 openLabel 로 표시
		if (storeUrl != null && storeUrl.length() > 0)
			actionLabel.setText(strings.openLabel);

		// 시계 아이콘
		ImageView clockIcon = new ImageView(context);
		clockIcon.setLayoutParams(new LinearLayout.LayoutParams((int) (100 * widthScale), (int) (100 * widthScale)));
		clockIcon.setImageResource(R.mipmap.time_icon);
		clockIcon.setScaleType(ScaleType.FIT_XY);

		// 남은 재생시간
		remainingTimeView = new TextView(context);
		remainingTimeView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		remainingTimeView.setTextColor(Color.parseColor("#03e17e"));
		remainingTimeView.setGravity(Gravity.CENTER_VERTICAL);
		remainingTimeView.setTextSize(COMPLEX_UNIT_PX, (int) (30 * heightScale));
		remainingTimeView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

		actionLayout.addView(actionIconView);
		actionLayout.addView(actionLabel);
		actionLayout.addView(clockIcon);
		actionLayout.addView(remainingTimeView);

		// 구분선
		LinearLayout greyLayout = new LinearLayout(context);
		greyLayout.setOrientation(LinearLayout.HORIZONTAL);
		greyLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams greyLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (2 * heightScale));
		greyLayoutParams.leftMargin = (int) (40 * widthScale);
		greyLayoutParams.rightMargin = (int) (40 * widthScale);
		greyLayoutParams.bottomMargin = (int) (40 * heightScale);
		greyLayout.setLayoutParams(greyLayoutParams);
		greyLayout.setBackgroundColor(Color.parseColor("#1affffff"));
		dialogLayout.addView(greyLayout);

		// NONE REWARD 의 경우 notice & description 을 보여주지 않는다
		// 유의사항 문구
		TextView noticeLabel = new TextView(context);
		LinearLayout.LayoutParams noticeLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		noticeLabelParams.leftMargin = (int) (40 * widthScale);
		noticeLabelParams.rightMargin = (int) (40 * widthScale);
		noticeLabelParams.bottomMargin = (int) (40 * heightScale);
		noticeLabel.setLayoutParams(noticeLabelParams);
		noticeLabel.setTextColor(Color.parseColor("#3bf0bf"));
		noticeLabel.setGravity(Gravity.CENTER_VERTICAL);
		noticeLabel.setTextSize(COMPLEX_UNIT_PX, (int) (32 * heightScale));
		noticeLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		noticeLabel.setText(strings.noticeText);
		// The first two notice texts are hidden for no-reward campaigns; the third label below is
		// shown in every case.
		if (rewardDisabled)
			noticeLabel.setVisibility(View.GONE);
		dialogLayout.addView(noticeLabel);

		TextView infoLabel1 = new TextView(context);
		LinearLayout.LayoutParams descriptionLabelParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descriptionLabelParams1.leftMargin = (int) (40 * widthScale);
		descriptionLabelParams1.rightMargin = (int) (25 * widthScale);
		infoLabel1.setLayoutParams(descriptionLabelParams1);
		infoLabel1.setTextColor(Color.parseColor("#ffffff"));
		infoLabel1.setGravity(Gravity.CENTER_VERTICAL);
		infoLabel1.setTextSize(COMPLEX_UNIT_PX, (int) (26 * heightScale));
		infoLabel1.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		infoLabel1.setText(strings.descriptionText);
		if (rewardDisabled)
			infoLabel1.setVisibility(View.GONE);
		dialogLayout.addView(infoLabel1);

		TextView infoLabel2 = new TextView(context);
		LinearLayout.LayoutParams descriptionLabelParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descriptionLabelParams2.leftMargin = (int) (40 * widthScale);
		descriptionLabelParams2.rightMargin = (int) (25 * widthScale);
		infoLabel2.setLayoutParams(descriptionLabelParams2);
		infoLabel2.setTextColor(Color.parseColor("#ffffff"));
		infoLabel2.setGravity(Gravity.CENTER_VERTICAL);
		infoLabel2.setTextSize(COMPLEX_UNIT_PX, (int) (26 * heightScale));
		infoLabel2.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		infoLabel2.setText(strings.subDescriptionText);
		dialogLayout.addView(infoLabel2);

		rootLayout.addView(dialogLayout);

		// 엔드 카드 (END CARD) 이미지
		// 비디오 영역 위에 겹쳐 표시, 스케일 FIT_START
		endCardImage = new ImageView(context);
		FrameLayout.LayoutParams endCardImageParams = new FrameLayout.LayoutParams(videoWidth, getEndCardHeight());
		endCardImageParams.gravity = Gravity.TOP;
		// The title row is 100 * widthScale tall with margins of 40 + 17 = 57 * heightScale, so
		// this top margin places the overlay exactly where the video starts.
		int marginTop = (int) (100 * widthScale) + (int) (57 * heightScale);
		endCardImageParams.topMargin = marginTop;
		endCardImage.setLayoutParams(endCardImageParams);
		endCardImage.setScaleType(ScaleType.FIT_START);
		endCardImage.setBackgroundColor(Color.BLACK);
		endCardImage.setVisibility(View.INVISIBLE);

		// 엔드 카드광고가 있을때만 로드.
		if (hasEndCardImage) {
			// The end card is loaded only when the campaign has a landscape image URL; otherwise
			// the overlay stays a black box.
			ImageCache.loadImage(endCardUrl, endCardImage, (int) (100 * widthScale), (int) (100 * widthScale), new BitmapCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap) {
					if (bitmap != null)
						endCardImage.setImageBitmap(bitmap);
				}
			});
		}
		rootLayout.addView(endCardImage);

		// 엔드 카드 (END CARD). 리플레이, 링크광고 이동 버튼
		// Layout Width: videoWidth, Height: videoView 높이값 정의
		// GRAVITY: CENTER / ORIENTATION: HORIZONTAL
		// BACKGROUND COLOR: #B3000000

		// ① 영상 리플레이 버튼 및 자식 요소
		// Layout width 는 IMAGE 98 , 하단 MARGIN 6 , TEXT SIZE 24
		// ② 링크로 이동하는 버튼+글자
		// Layout width 는 IMAGE 98 , 하단 MARGIN 6 , TEXT SIZE 24
		endCardLayout = new LinearLayout(context);
		// This layer uses the full video height, while the end-card image uses the shorter
		// end-card height, so the translucent layer covers the whole video area.
		FrameLayout.LayoutParams endCardLayoutParams = new FrameLayout.LayoutParams(videoWidth, getVideoHeight());
		endCardLayoutParams.gravity = Gravity.TOP;
		endCardLayoutParams.topMargin = (int) (100 * widthScale) + (int) (57 * heightScale);
		endCardLayout.setLayoutParams(endCardLayoutParams);
		endCardLayout.setOrientation(LinearLayout.HORIZONTAL);
		endCardLayout.setGravity(Gravity.CENTER);
		endCardLayout.setBackgroundColor(Color.parseColor("#b3000000"));
		endCardLayout.setVisibility(View.GONE);

		// 리플레이
		LinearLayout movReplayArea = new LinearLayout(context);
		LinearLayout.LayoutParams movReplayAreaParams = new LinearLayout.LayoutParams((int) (98 * widthScale), LayoutParams.WRAP_CONTENT);
		movReplayAreaParams.rightMargin = (int) (52 * widthScale);
		movReplayArea.setLayoutParams(movReplayAreaParams);
		movReplayArea.setOrientation(LinearLayout.VERTICAL);
		movReplayArea.setGravity(Gravity.CENTER);
		ImageView movReplayBtn = new ImageView(context);
		LinearLayout.LayoutParams movReplayBtnParams = new LinearLayout.LayoutParams((int) (98 * widthScale), (int) (98 * widthScale));
		movReplayBtnParams.bottomMargin = (int) (6 * heightScale);
		movReplayBtn.setLayoutParams(movReplayBtnParams);
		movReplayBtn.setImageResource(R.mipmap.mov_re_btn);
		// Replay only swaps the overlays back and shows the video view; it does not call start or
		// seekTo.
		movReplayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					videoView.setVisibility(View.VISIBLE);
					endCardLayout.setVisibility(View.INVISIBLE);
					endCardImage.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
				}
			}
		});

		TextView movReplayLabel = new TextView(context);
		LinearLayout.LayoutParams movReplayLabelParams = new LinearLayout.LayoutParams((int) (98 * widthScale), LayoutParams.WRAP_CONTENT);
		movReplayLabel.setTextSize(COMPLEX_UNIT_PX, (int) (24 * heightScale));
		movReplayLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		movReplayLabel.setLayoutParams(movReplayLabelParams);
		movReplayLabel.setGravity(Gravity.CENTER);
		movReplayLabel.setTextColor(Color.parseColor("#ffffff"));
		movReplayLabel.setText(strings.replayLabel);
		movReplayArea.addView(movReplayBtn);
		movReplayArea.addView(movReplayLabel);

		// 링크 가기버튼 + 글자
		LinearLayout movLinkArea = new LinearLayout(context);
		LinearLayout.LayoutParams movLinkAreaParams = new LinearLayout.LayoutParams((int) (98 * widthScale), LayoutParams.WRAP_CONTENT);
		movLinkArea.setLayoutParams(movLinkAreaParams);
		movLinkArea.setOrientation(LinearLayout.VERTICAL);
		movLinkArea.setGravity(Gravity.CENTER);
		ImageView movLinkBtn = new ImageView(context);
		LinearLayout.LayoutParams movLinkBtnParams = new LinearLayout.LayoutParams((int) (98 * widthScale), (int) (98 * widthScale));
		movLinkBtnParams.bottomMargin = (int) (6 * heightScale);
		movLinkBtn.setLayoutParams(movLinkBtnParams);
		// Opens the campaign's redirect URL without the completion check that openLandingPage
		// makes; the button is only visible once the end card is shown after completion.
		movLinkBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					DebugLog.log(context, logTag, "landingByBrowser url = " + campaign.getRedirectUrl(), Log.DEBUG);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getRedirectUrl()));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				} catch (Exception e) {
				}

			}
		});

		TextView movLinkLabel = new TextView(context);
		LinearLayout.LayoutParams movLinkLabelParams = new LinearLayout.LayoutParams((int) (98 * widthScale), LayoutParams.WRAP_CONTENT);
		movLinkLabel.setTextSize(COMPLEX_UNIT_PX, (int) (24 * heightScale));
		movLinkLabel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		movLinkLabel.setLayoutParams(movLinkLabelParams);
		movLinkLabel.setGravity(Gravity.CENTER);
		movLinkLabel.setTextColor(Color.parseColor("#fc2800"));
		movLinkArea.addView(movLinkBtn);
		movLinkArea.addView(movLinkLabel);

		// The same actionType rule as the action row chooses the download or link button for the
		// end card.
		if (actionType == 1) {
			// 광고방식 분기
			movLinkBtn.setImageResource(R.mipmap.mov_down_btn);
			movLinkLabel.setText(strings.installLabel);
		} else {
			movLinkBtn.setImageResource(R.mipmap.mov_link_btn);
			movLinkLabel.setText(strings.visitLabel);
		}

		endCardLayout.addView(movReplayArea);
		endCardLayout.addView(movLinkArea);
		rootLayout.addView(endCardLayout);

		// LOADING 바
		loadingLayout = new LinearLayout(context);
		FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadingLayout.setLayoutParams(loadingLayoutParams);
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout.setGravity(Gravity.CENTER);

		// 로딩 프로그레스
		ProgressBar loadingView = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		loadingView.setLayoutParams(new FrameLayout.LayoutParams((int) (100 * widthScale), (int) (100 * widthScale)));
		loadingView.getIndeterminateDrawable().setColorFilter(0xFF03E17E, Mode.MULTIPLY);
		loadingLayout.addView(loadingView);
		rootLayout.addView(loadingLayout);

		return rootLayout;
	}

	/**
	 * Before the video ends this only shows a toast, unless rewards are disabled. After that it
	 * opens the landing URL in a browser, and a failure to open it closes the dialog.
	 */
	private void openLandingPage() {
		try {
			if (!videoCompleted && !rewardDisabled)
				Toast.makeText(context, strings.notReadyMsg, Toast.LENGTH_LONG).show();
			else {
				DebugLog.log(context, logTag, "clickLandingBtn redirectURL = " + landingUrl, Log.DEBUG);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			VideoCampaignDialog.this.dismiss();
		}
	}

	/**
	 * Keeps a 720:405 ratio to the width; a width of 1080 gives 1080 / 720 * 405 = 607 after
	 * truncation.
	 */
	private int getVideoHeight() {
		return (int) ((double) videoWidth / 720.0 * 405.0);
	}

	/**
	 * Uses a 720:376 ratio, shorter than the video area; a width of 1080 gives 564.
	 */
	private int getEndCardHeight() {
		return (int) ((double) videoWidth / 720.0 * 376.0);
	}

	private void hideLoading() {
		try {
			loadingLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reference is cleared even when the alert is not showing, so the next show method starts
	 * fresh.
	 */
	private void dismissAlert() {
		if (messageDialog != null && messageDialog.isShowing())
			messageDialog.dismiss();

		messageDialog = null;
	}

	/**
	 * Two-button dialog for a failed reward call: cancel only closes the alert, while retry shows
	 * the loading layer and sends the request again.
	 */
	private void showErrorAlert() {
		try {
			dismissAlert();
			String title = strings.noticeTitle;
			String message = strings.rewardFailedMessage;
			String leftText = strings.cancelText;
			String rightText = strings.retryText;
			messageDialog = new MessageDialog.AlertDialogBuilder(context, themeResId, title, message, 0.9f, leftText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAlert();
				}
			}, rightText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissAlert();
					showLoading();
					requestReward();
				}
			}, true, null);
			messageDialog.setCancelable(false);
			messageDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The sign value comes from the campaign key and auth key, and the request goes out with id
	 * 16, which onApiResult uses to route the reply; any exception here is printed and dropped.
	 */
	private void requestReward() {
		try {
			String sign = RequestSigner.sign(signSecret, authKey);
			String requestParam = String.format("authkey=%s&sign=%s&network=%s", authKey, sign, RequestSigner.getNetworkType(context));
			apiRequester.request(16, conversionUrl, requestParam, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoading() {
		try {
			loadingLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request API Result Callback 호출 적립하기 성공이나 에러 리턴
	 */
	@Override
	public void onApiResult(int code, ApiResponse contents) {
		// Only id 16, the reward request, is handled; replies with any other id are ignored.
		switch (code) {
		case 16:
			handleApiResponse(contents);
			break;
		}
	}

	/**
	 * Builds a three-layer progress drawable with the background, secondary and progress ids the
	 * ProgressBar looks up. Each layer is a ClipDrawable clipped from the left, so the bar's level
	 * reveals it from left to right. The progress layer is green and the other two are white.
	 */
	public Drawable createProgressDrawable() {
		int[] idArray = { android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress };
		Drawable[] elements = new Drawable[idArray.length];
		for (int i = 0; i < idArray.length; i++) {
			if (i == 0) {
				ShapeDrawable bgShapeDrawable = new ShapeDrawable();
				bgShapeDrawable.getPaint().setColor(Color.WHITE);
				ClipDrawable clipDrawable = new ClipDrawable(bgShapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				elements[i] = clipDrawable;
			} else if (i == 1) {
				ShapeDrawable secondaryShapeDrawable = new ShapeDrawable();
				secondaryShapeDrawable.getPaint().setColor(Color.WHITE);
				ClipDrawable clipDrawable2 = new ClipDrawable(secondaryShapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				elements[i] = clipDrawable2;
			} else if (i == 2) {
				ShapeDrawable shapeDrawable = new ShapeDrawable();
				int color = Color.parseColor("#03e17e");
				shapeDrawable.getPaint().setColor(color);
				ClipDrawable clipDrawable = new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
				elements[i] = clipDrawable;
			}
		}
		LayerDrawable layerDrawable = new LayerDrawable(elements);
		for (int i = 0; i < elements.length; i++) {
			// Ids are set by index after construction so that each layer matches its entry in
			// idArray.
			layerDrawable.setId(i, idArray[i]);
		}
		return layerDrawable;
	}

	@Override
	public void onBackPressed() {
		// Back is ignored during playback, which also keeps the close button inert until
		// completion.
		if (videoCompleted)
			this.dismiss();
	}

	/**
	 * The order matters: campaign data is loaded before the layout that reads it, and the
	 * orientation is saved before rotation is changed so it can be restored on detach. The
	 * impression is sent once the layout is in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.9f;
		this.getWindow().setAttributes(lp);
		// 캠페인 정보 로드
		loadCampaignData();
		View buildLayout = buildLayout();
		setContentView(buildLayout);
		// 다이얼로그 종료 시 복원할 화면 방향
		savedOrientation = ActivityUtils.getActivity(getContext()).getRequestedOrientation();
		// Loading starts 500 ms after creation rather than at once, and the loading layer is shown
		// just before the source is set.
		videoView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showLoading();
				loadVideoSource();
			}
		}, 500);

		// 화면 방향 잠금 속성
		boolean lockOrientation = !AdManager.getInstance().isRotationEnabled();
		// Rotation is enabled or locked on the host activity according to the ad manager's
		// setting.
		ActivityUtils.setRotationEnabled(ActivityUtils.getActivity(getContext()), !lockOrientation);

		trackImpression(context, campaign.getImpressionUrl());
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Restores the orientation the host activity had before the dialog changed its rotation
		// setting.
		Activity activity = ActivityUtils.getActivity(getContext());
		activity.setRequestedOrientation(savedOrientation);
	}

	/**
	 * Recycles the window's views, stops the ticker by clearing its field, and releases the
	 * player. The video view is set to null so the focus callbacks skip it afterwards.
	 */
	@Override
	public void onStop() {
		super.onStop();
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		if (progressRunnable != null)
			progressRunnable = null;
		hideLoading();
		if (videoView != null) {
			videoView.stopPlayback();
			videoView = null;
		}
	}

	/**
	 * Pauses and saves the position when focus is lost, for example under an alert or toast
	 * window, then seeks back and resumes when focus returns.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (videoView != null) {
				videoView.seekTo(resumePosition);
				videoView.start();
			}
		} else {
			if (videoView != null) {
				videoView.pause();
				resumePosition = videoView.getCurrentPosition();
			}
		}
	}

	/**
	 * VideoView that reports a fixed measured size; the constructor here always sets useFixedSize,
	 * so the width and height passed in are what layout sees.
	 */
	public class SizedVideoView extends VideoView {
		private int fixedWidth, fixedHeight;
		private boolean useFixedSize = false;

		public SizedVideoView(Context context, int width, int height) {
			super(context, null);
			fixedWidth = width;
			fixedHeight = height;
			useFixedSize = true;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// super.onMeasure runs first to meet the measure contract, and its result is then
			// overridden with the fixed size.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (useFixedSize) {
				setMeasuredDimension(fixedWidth, fixedHeight);
			} else {
				Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				setMeasuredDimension(display.getWidth(), display.getHeight());
			}
		}
	}
}
