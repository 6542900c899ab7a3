/*
 * Plays a full-screen landscape video ad described by the launch intent, draws campaign details,
 * buttons and a countdown over it, and asks a server to grant a reward when playback ends.
 * onCreate runs initialize, readIntentExtras, setupLayout, playVideoSource and sendImpression in
 * that order, because the layout needs the scale factors and intent values read first. VideoView
 * callbacks, the root click listener, the main-thread hide runnable and the countdown ticker all
 * read and write shared flags: videoEnded, controlsVisible, videoCompleted and rewarded. The
 * reward reply comes back through onApiResult under request id 16 and becomes a toast, a notice
 * dialog or a retry prompt. onPause saves the position, and onResume restarts playback once the
 * device allows it.
 */
package com.igaworks.displayad.part.onespot.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.igaworks.displayad.R;
import com.igaworks.displayad.common.AdManager;
import com.igaworks.displayad.common.campaign.EventType;
import com.igaworks.displayad.common.util.DeviceUtil;
import com.igaworks.displayad.common.util.ErrorLogger;
import com.igaworks.displayad.common.util.StringUtil2;
import com.igaworks.displayad.part.onespot.video.cache.ApiRequester;
import com.igaworks.displayad.part.onespot.video.cache.ApiResponse;
import com.igaworks.displayad.part.onespot.video.cache.ApiResultListener;
import com.igaworks.displayad.part.onespot.video.cache.BitmapCallback;
import com.igaworks.displayad.part.onespot.video.cache.DebugLog;
import com.igaworks.displayad.part.onespot.video.cache.ImageCache;
import com.igaworks.displayad.part.onespot.video.cache.InfoLayout;
import com.igaworks.displayad.part.onespot.video.cache.MessageDialog;
import com.igaworks.displayad.part.onespot.video.cache.RequestSigner;
import com.igaworks.displayad.part.onespot.video.cache.ScreenMetrics;
import com.igaworks.displayad.part.onespot.video.cache.ServerConfig;
import com.igaworks.displayad.part.onespot.video.cache.UiStrings;
import com.igaworks.displayad.part.onespot.video.cache.VideoPlayerView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiResultListener so ApiRequester can hand the reward reply back to onApiResult on
 * this activity.
 */
public class ApVideoAdActivity extends Activity implements ApiResultListener {

    private final String logTag = "ApVideoAdActivity";

    /**
     * Set to this in onCreate before any other setup; every helper uses it to build views, dialogs
     * and requests.
     */
    private Context context;
    /**
     * Localized strings loaded once in initialize and read by the dialogs, toasts and
     * call-to-action labels.
     */
    private UiStrings texts;
    /**
     * ServerConfig singleton used for custom playback events, session start and end tracking, and
     * the dismiss notice in onDestroy.
     */
    private ServerConfig eventTracker;

    private FrameLayout rootLayout;
    private VideoView videoView;

    private FrameLayout overlayLayout;
    private ImageView backgroundImage;
    private ImageView replayButton;
    private ImageView closeButton;

    /**
     * Supplies the bottom info children, which setupBottomInfo looks up by the numeric ids 1
     * through 9.
     */
    private InfoLayout infoLayout;
    private ImageView iconImage;
    private TextView titleText;
    private TextView descriptionText;
    private RatingBar ratingBar;
    private TextView downloadCountText;
    private LinearLayout ctaContainer;
    private ImageView actionIcon;
    private TextView actionText;
    private ImageView brandLogo;

    private TextView countdownText;
    private ImageView logoView;

    /**
     * Both backgrounds are built in initialize, which runs before the views that use them are
     * created.
     */
    private GradientDrawable ctaBackground;
    private GradientDrawable countdownBackground;

    /**
     * Holds at most one alert at a time; each method that builds a new alert calls dismissAlert
     * first, which drops the previous one.
     */
    private MessageDialog.AlertDialogBuilder dialog;
    /**
     * Null whenever no progress dialog is on screen; dismissProgress resets it.
     */
    private MessageDialog.ProgressDialogView progressDialog;

    private ApiRequester apiRequester;

    /**
     * These defaults are overwritten in readIntentExtras by getStringExtra, which returns null for
     * an absent key, so later code must allow null.
     */
    private String videoUrl = "";
    private String clientKey = "";
    private String authKey = "";
    private String rewardUrl = "";
    private String impressionUrl = "";
    private String campaignName = "";
    private String campaignDescription = "";
    private String iconImageUrl = "";
    private String landscapeImageUrl = "";
    private String clickAction = "";
    private String downloadCount = "";
    private String redirectUrl = "";
    private String rewardName = "";

    /**
     * Set when the videoURL extra is null or empty; no video source is then set, and onResume
     * shows an error dialog that finishes the activity.
     */
    private boolean noVideoUrl;
    private boolean skipReward;
    /**
     * Becomes true on the first completion; it limits onVideoCompleted to one call and is the only
     * state in which back closes the activity.
     */
    private boolean videoCompleted;
    /**
     * While true, onPrepared neither starts playback nor hides the overlay, but it still tracks
     * start_video.
     */
    private boolean videoInfoMode;
    /**
     * Once true, completion skips the reward request. It is set when authKey is missing, when the
     * server accepts, and for result codes 2000, 999 and 1000.
     */
    private boolean rewarded;

    /**
     * Factors from ScreenMetrics; every pixel size in the layout is multiplied by one of them and
     * truncated to int.
     */
    private double scaleX;
    private double scaleY;
    /**
     * Duration in milliseconds, taken in onPrepared; the countdown subtracts the current position
     * from it.
     */
    private int videoDuration;
    /**
     * 1 selects the download label, icon and count; 2 selects the more label and hides the rating.
     * Any other value leaves the label and icon unset.
     */
    private int adType = 1;
    private double averageRating = 0.0;
    /**
     * Current countdown runnable; startCountdown replaces it each time playback starts.
     */
    private Runnable progressTicker;
    /**
     * False while a hideRunnable is posted and has not run yet; showOverlayFor then removes the
     * pending one before posting again.
     */
    private boolean canPostHide = true;

    /**
     * Tags on the replay, landing and close views; buttonListener switches on the literals 1, 2
     * and 3, so these values must stay equal to them.
     */
    private static final int replayAction = 1;
    private static final int landingAction = 2;
    private static final int closeAction = 3;

    /**
     * Playback position in milliseconds, saved in onPause and restored by the resume runnable.
     */
    private int savedPosition;
    /**
     * Orientation requested before setupLayout forces landscape; onDestroy restores it.
     */
    private int originalOrientation;
    /**
     * When true, onDestroy calls notifyDialogDismissed on the tracker.
     */
    private boolean fromVideoApi = false;
    /**
     * When true, redirectUrl is opened in a browser after a granted reward, after code 2000, or at
     * completion when already rewarded.
     */
    private boolean autoRedirect = false;
    /**
     * Marks a pause from onPause, so only a real resume triggers the delayed seek and restart.
     */
    private boolean pausedByActivity = false;
    /**
     * Tracks whether the overlay should count as shown; the code also checks
     * overlayLayout.isShown() before changing visibility.
     */
    private boolean controlsVisible = false;
    /**
     * True between completion and the next start or replay; while true, taps and hideRunnable keep
     * the overlay up instead of hiding it.
     */
    private boolean videoEnded = false;


    /**
     * Assigned in the instance initializer at the end of the class, which runs during
     * construction, before onCreate attaches it to any view.
     */
    View.OnClickListener buttonListener;

    /**
     * Builds a RatingBar progress drawable from three bitmaps (background, secondary progress,
     * progress); the array needs at least three entries. Each bitmap is tiled horizontally with
     * REPEAT and clamped vertically, so a single star image repeats once per star.
     */
    private Drawable createProgressDrawable(Bitmap[] bitmaps) {
        int ids[] = new int[]{android.R.id.background, android.R.id.secondaryProgress, android.R.id.progress};

        // Eight values are four x/y radius pairs, giving 5 px rounded corners on all four corners.
        float rrShape[] = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        Drawable[] orgDrawables = new Drawable[3];
        for (int idx = 0; idx < 3; idx++) {
            RoundRectShape mSlider = new RoundRectShape(rrShape, null, null);
            ShapeDrawable d = new ShapeDrawable(mSlider);
            BitmapShader mSliderShader = new BitmapShader(bitmaps[idx], Shader.TileMode.REPEAT,
                    Shader.TileMode.CLAMP);
            d.getPaint().setShader(mSliderShader);
            ClipDrawable cd = new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            // Only the background stays unclipped, so the full row of empty stars always shows.
            // The other two layers are ClipDrawables clipped from the left, so the RatingBar level
            // reveals just the rated width.
            if (idx == 0)
                orgDrawables[idx] = d;
            else
                orgDrawables[idx] = cd;
        }
        LayerDrawable layerDrawable = new LayerDrawable(orgDrawables);
        // setId ties each layer index to the android id that RatingBar looks up for that role.
        for (int idx = 0; idx < 3; idx++) {
            layerDrawable.setId(idx, ids[idx]);
        }
        return layerDrawable;
    }

    /**
     * Must run after context is set and before setupLayout, which uses the scale factors and both
     * drawables. It also resets noVideoUrl, so it has to come before readIntentExtras.
     */
    private void initialize() {
        texts = UiStrings.getInstance(context);
        texts.load();
        videoCompleted = false;
        noVideoUrl = false;
        eventTracker = ServerConfig.getInstance(context);


        // Both gradient colors are transparent, so only the 2 px white stroke and 8 px corners
        // show.
        ctaBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
        ctaBackground.setShape(GradientDrawable.RECTANGLE);
        ctaBackground.setCornerRadius(8);
        ctaBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        ctaBackground.setStroke(2, Color.parseColor("#ffffffff"));

        countdownBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x66000000, 0x66000000});
        countdownBackground.setShape(GradientDrawable.OVAL);
        countdownBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        countdownBackground.setStroke(3, Color.parseColor("#ffffffff"));

        // init must come before the getters so the scale factors match this activity's screen.
        ScreenMetrics.init(this);
        scaleX = ScreenMetrics.getScaleX();
        scaleY = ScreenMetrics.getScaleY();

        // A static flag chooses the endpoint; requestReward passes it to ApiRequester together
        // with a separate query string.
        if (ServerConfig.useStagingServers)
            this.rewardUrl = "https://staging.rewardvideo.example/ap/v3/cmm/conversion/conversionservice.svc/CompleteRewardVideo?";
        else
            this.rewardUrl = "https://api.rewardvideo.example/ap/v3/cmm/conversion/conversionservice.svc/CompleteRewardVideo?";
    }

    /**
     * Does nothing when the overlay is already shown. Otherwise it shows the overlay and schedules
     * hideRunnable after seconds * 1000 ms, so 3 gives 3000 ms. When a hide is still pending, it
     * is removed first, so only the newest schedule fires. Exceptions are logged, not thrown.
     */
    private void showOverlayFor(int seconds) {
        try {
            if (!overlayLayout.isShown()) {
                overlayLayout.setVisibility(View.VISIBLE);
                controlsVisible = true;
                if (canPostHide)
                    handler.postDelayed(hideRunnable, seconds * 1000);
                else {
                    handler.removeCallbacks(hideRunnable);
                    handler.postDelayed(hideRunnable, seconds * 1000);
                }
                canPostHide = false;
            }
        } catch (Exception e) {
            ErrorLogger.logException(Thread.currentThread(), e);
        }
    }

    private void sendImpression(Context context, String impressionURL) {
        // Only sends when StringUtil2.isNotEmpty accepts the URL; the event type decides how the
        // impression is delivered.
        if (StringUtil2.isNotEmpty(impressionURL))
            AdManager.getInstance().getEventType().sendImpression(context, EventType.AdRequestType.IMPRESSION, impressionURL);
    }

    /**
     * The size is given in pixels, scaled by scaleY and truncated; for example, 32 at scaleY 1.5
     * gives 48 px.
     */
    private void setStyledText(TextView textView, String text, int textSize,
                               int textColor) {
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize * scaleY));
        textView.setTextColor(textColor);
    }

    /**
     * Always dismisses the progress dialog first. A null or error response, or an empty body,
     * leads to the retry dialog. Otherwise the body must be JSON with Result, ResultCode and
     * ResultMsg; a missing key throws JSONException, which also leads to retry. A true Result
     * grants the reward and may show a toast and redirect.
     */
    private void handleRewardResponse(ApiResponse response) {
        dismissProgress();
        if (response != null && response.isError()) {
            showRewardFailure();
        } else if (response != null && response.getBody().length() > 0) {
            try {
                DebugLog.log(context, logTag, "return string = " + response.getBody(), Log.DEBUG);

                JSONObject obj = new JSONObject(response.getBody());
                boolean result = obj.getBoolean("Result");
                int resultCode = obj.getInt("ResultCode");
                String resultMsg = obj.getString("ResultMsg");

                if (result) {
                    rewarded = true;

                    if (rewardName != null && rewardName.length() > 0) {
                        // rewardToastFormat receives rewardName as its only format argument.
                        String rewardMessage = String.format(texts.rewardToastFormat, rewardName);
                        Toast.makeText(context, rewardMessage, Toast.LENGTH_LONG).show();
                    }
                    if (autoRedirect)
                        openInBrowser(redirectUrl);

                } else {
                    // Code 2000 is handled like an earlier grant: rewarded is set so later
                    // completions skip the request, a notice is shown, and the redirect still
                    // runs.
                    if (resultCode == 2000) {
                        rewarded = true;
                        // A failing toast is swallowed so the redirect below still runs.
                        try {
                            Toast.makeText(context, texts.alreadyRewardedMessage, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                        }
                        if (autoRedirect)
                            openInBrowser(redirectUrl);
                    } else if (resultCode == 999 || resultCode == 1000) {
                        // Codes 999 and 1000 also mark the reward as done but show the server's
                        // ResultMsg instead, and they never redirect.
                        rewarded = true;
                        showAlertDialog(texts.noticeTitle, resultMsg);
                    } else {
                        // Any other failure code leaves rewarded false and offers a retry.
                        showRewardFailure();
                    }
                }
            } catch (JSONException e) {
                showRewardFailure();
                e.printStackTrace();
            }
        } else {
            showRewardFailure();
        }
    }

    /**
     * Shows a non-cancelable error alert whose only button closes it and finishes the activity;
     * exceptions while building it are ignored.
     */
    private void showErrorDialog(String errorMsg) {
        try {
            dismissAlert();
            String errorTitle = texts.errorTitle;
            String errorCta = texts.confirmText;
            dialog = new MessageDialog.AlertDialogBuilder(context,
                    MessageDialog.getDialogTheme(context), errorTitle, errorMsg, 0.7f, errorCta,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlert();
                            finish();
                        }
                    }, true, null);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Same alert as showErrorDialog, except the button only closes the dialog and the activity
     * stays open.
     */
    private void showAlertDialog(String title, String content) {
        try {
            dismissAlert();
            String btnText = texts.confirmText;
            dialog = new MessageDialog.AlertDialogBuilder(context,
                    MessageDialog.getDialogTheme(context), title, content, 0.7f, btnText,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissAlert();
                        }
                    }, true, null);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Copies the launch extras into fields; any absent string extra becomes null. It has to run
     * after initialize, which resets noVideoUrl, and before setupLayout, which reads these values.
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        clientKey = i.getStringExtra("cKey");
        authKey = i.getStringExtra("ptid");
        averageRating = i.getDoubleExtra("averageRating", 0.0);
        landscapeImageUrl = i.getStringExtra("landscapeImageURL");
        clickAction = i.getStringExtra("clickAction");
        campaignDescription = i.getStringExtra("campaignDescription");
        iconImageUrl = i.getStringExtra("iconImageURL");
        campaignName = i.getStringExtra("campaignName");
        downloadCount = i.getStringExtra("numberOfDownloads");
        redirectUrl = i.getStringExtra("redirectURL");
        videoUrl = i.getStringExtra("videoURL");
        adType = i.getIntExtra("ADType", 1);
        autoRedirect = i.getBooleanExtra("AutoRedirect", false);
        fromVideoApi = i.getBooleanExtra("fromVideoAPI", false);
        rewardName = i.getStringExtra("rewardName");


        impressionUrl = i.getStringExtra("impressionURL");

        skipReward = false;
        if (videoUrl != null && videoUrl.length() >= 1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                if (videoUrl.contains("https://"))
                    videoUrl = videoUrl.replace("https://", "http://");

        } else {
            noVideoUrl = true;
        }

        // Without an authKey the ad is treated as already rewarded, so onCompletion never calls
        // requestReward.
        if (authKey == null || authKey.length() < 1) {
            rewarded = true;
            skipReward = true;
        }

        // Created once and reused by every reward request and retry.
        if (this.apiRequester == null)
            this.apiRequester = new ApiRequester(this.context);

    }

    /**
     * Opens the URL with an ACTION_VIEW intent using SINGLE_TOP and CLEAR_TOP. Any exception, such
     * as no activity being able to handle the URI, is swallowed, so a failed landing is silent.
     */
    private void openInBrowser(String landingUrl) {
        try {

            DebugLog.log(context, logTag, "landingByBrowser url = " + landingUrl, Log.DEBUG);

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl));
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Asks PackageManager whether this package holds the permission; any exception gives false.
     */
    private boolean hasPermission(Context context, String permission) {
        try {
            return context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The request id 16 must match the case in onApiResult, or the reply is dropped. The signature
     * is derived from clientKey and authKey. Failures while building the request are only
     * printed.
     */
    private void requestReward() {
        String queryString = null;
        try {
            String signVodKey = RequestSigner.sign(this.clientKey, this.authKey);
            // Produces authkey, sign and network parameters, for example
            // authkey=A&sign=S&network=N. ApiRequester receives the endpoint and this string as
            // separate arguments.
            queryString = String.format("authkey=%s&sign=%s&network=%s", this.authKey, signVodKey, RequestSigner.getNetworkType(this.context));
            // Passing this as the listener routes the reply to onApiResult under id 16.
            apiRequester.request(16, rewardUrl, queryString, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the full-window root frame and forces landscape; when rotation is enabled, the sensor
     * may pick either landscape direction. The content view is set before children are added. A
     * cancelable progress dialog stays up until onPrepared or onError dismisses it.
     */
    private void setupLayout() {
        rootLayout = new FrameLayout(context);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP;
        rootLayout.setLayoutParams(lp);

        if (AdManager.getInstance().isRotationEnabled())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(rootLayout);
        // The video view is added before the overlay, so the overlay starts above the video and
        // countdown.
        setupVideoView();
        setupOverlay();

        showProgress(true);
    }

    /**
     * Adds the video view, countdown bubble and logo to the root, then registers the prepared,
     * completion, error and root click listeners that drive playback state.
     */
    private void setupVideoView() {
        videoView = new VideoPlayerView(context, null);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        videoView.setLayoutParams(lp);

        rootLayout.setBackgroundResource(android.R.color.transparent);
        rootLayout.addView(videoView);

        countdownText = new TextView(context);
        countdownText.setTextColor(0xffffffff);
        countdownText.setGravity(Gravity.CENTER);
        // countdownBackground comes from initialize, which must already have run.
        countdownText.setBackgroundDrawable(countdownBackground);
        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24 * scaleY));
        // INVISIBLE keeps the view's layout slot; the ticker makes it visible once a positive
        // remaining time is known.
        countdownText.setVisibility(View.INVISIBLE);

        logoView = new ImageView(context);
        logoView.setImageResource(R.mipmap.logo_adpopcorn_video);

        rootLayout.addView(countdownText);
        rootLayout.addView(logoView);
        layoutCountdown();

        // Dismisses the progress dialog. Unless videoInfoMode is set, it records the duration,
        // starts playback and the countdown, and hides the overlay. start_video is tracked either
        // way, and exceptions are ignored.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                try {
                    DebugLog.log(context, logTag, "onPrepared : videoAdInfoMode : " + videoInfoMode, Log.DEBUG);

                    dismissProgress();
                    if (!videoInfoMode) {
                        videoDuration = videoView.getDuration();
                        videoView.start();
                        startCountdown();
                        videoEnded = false;
                        controlsVisible = false;
                        overlayLayout.setVisibility(View.GONE);
                    }
                    eventTracker.trackCustomEvent("start_video", "");
                } catch (Exception e) {

                }
            }
        });

        // Notifies the listener on the first completion only, reveals the replay and close
        // buttons, and either requests the reward or, when already rewarded, optionally redirects.
        // Exceptions only dismiss the progress dialog.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    DebugLog.log(context, logTag, "onCompletion", Log.DEBUG);

                    dismissAlert();

                    if (!videoCompleted)
                        AdManager.getInstance().getVideoListener().onVideoCompleted();

                    videoCompleted = true;
                    videoEnded = true;

                    // videoEnded was just set, so every completion shows the overlay for 3 s.
                    // hideRunnable then keeps it visible because the video has ended, and the
                    // replay and close buttons, hidden at setup, appear.
                    if (videoEnded) {
                        controlsVisible = true;
                        showOverlayFor(3);
                        if (replayButton != null && (!replayButton.isShown()))
                            replayButton.setVisibility(View.VISIBLE);
                        if (closeButton != null && (!closeButton.isShown()))
                            closeButton.setVisibility(View.VISIBLE);
                    }

                    // The reward is requested on every completion until some response sets
                    // rewarded. A missing authKey sets rewarded up front, so no request is
                    // ever made.
                    if (rewarded) {
                        DebugLog.log(context, logTag, "Free Ad or already participated", Log.DEBUG);
                        if (autoRedirect)
                            openInBrowser(redirectUrl);
                    } else
                        requestReward();

                    // Tracked only when nothing above threw; an exception skips it.
                    eventTracker.trackCustomEvent("complete_video", "");
                } catch (Exception e) {
                    dismissProgress();
                }
            }
        });

        // Picks a message from the extra code; MALFORMED and unknown codes get the generic text.
        // Returning true marks the error as handled, so VideoView shows no default dialog and the
        // completion listener is not called.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                String errValue = texts.videoErrorMessage;
                DebugLog.log(context, logTag, "onError : what : " + what + ", extra : " + extra, Log.DEBUG);
                dismissProgress();
                countdownText.setVisibility(View.GONE);
                eventTracker.trackCustomEvent("error_video", "");

                if (extra == MediaPlayer.MEDIA_ERROR_IO)
                    errValue = texts.videoIoErrorMessage;
                else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED)
                    errValue = texts.videoErrorMessage;
                else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED)
                    errValue = texts.videoUnsupportedMessage;
                else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT)
                    errValue = texts.videoTimeoutMessage;
                // Confirming this dialog finishes the activity.
                showErrorDialog(errValue);

                return true;
            }
        });

        // After the video ends, a tap can only show the overlay. During playback, a tap toggles
        // it, and each show schedules a hide 3 s later.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoEnded) {
                    if (!controlsVisible)
                        controlsVisible = true;
                    if (!overlayLayout.isShown())
                        showOverlayFor(3);
                } else {
                    if (controlsVisible) {
                        controlsVisible = false;
                        if (overlayLayout.isShown())
                            overlayLayout.setVisibility(View.GONE);
                    } else {
                        controlsVisible = true;
                        if (!overlayLayout.isShown())
                            showOverlayFor(3);
                    }
                }
            }
        });

    }

    /**
     * The countdown is a square of 44 * scaleX at the bottom left; for example, scaleX 2 gives 88
     * px. The logo is 127 by 44 at the bottom right. The ticker calls this on every visible tick.
     */
    private void layoutCountdown() {

        LayoutParams params = new LayoutParams((int) (44 * scaleX),
                (int) (44 * scaleX));
        params.leftMargin = (int) (15 * scaleX);
        params.bottomMargin = (int) (10 * scaleY);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        countdownText.setLayoutParams(params);

        LayoutParams logo_params = new LayoutParams((int) (127 * scaleX),
                (int) (44 * scaleY));
        logo_params.rightMargin = (int) (15 * scaleX);
        logo_params.bottomMargin = (int) (10 * scaleY);
        logo_params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logoView.setLayoutParams(logo_params);

    }

    /**
     * The overlay is a full-screen frame whose children are added in order: background, button
     * row, bottom info. Later children draw above earlier ones. It starts GONE with
     * controlsVisible false.
     */
    private void setupOverlay() {
        overlayLayout = new FrameLayout(context);

        FrameLayout.LayoutParams overlayLayoutLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(overlayLayoutLp);

        rootLayout.addView(overlayLayout);

        setupBackground();
        setupControlButtons();

        setupBottomInfo();

        // Raises the overlay above the countdown and logo, which were added to the root later.
        overlayLayout.bringToFront();

        overlayLayout.setVisibility(View.GONE);
        controlsVisible = false;
    }

    /**
     * Fills the overlay with black and loads the landscape image asynchronously when a URL is
     * present; FIT_START pins the image to the top left.
     */
    private void setupBackground() {

        backgroundImage = new ImageView(context);
        FrameLayout.LayoutParams backgroundImageLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(backgroundImageLp);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_START);
        backgroundImage.setBackgroundColor(0xff000000);

        if (landscapeImageUrl != null && landscapeImageUrl.length() > 0)
            ImageCache.loadImage(landscapeImageUrl, backgroundImage, 0, 0,
                    new BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            backgroundImage.setImageBitmap(bitmap);
                        }
                    });

        overlayLayout.addView(backgroundImage);
    }

    /**
     * A horizontal row holds replay, a weighted spacer that takes the remaining width, and close.
     * Both buttons start GONE and are shown on completion; their tags route clicks in
     * buttonListener.
     */
    private void setupControlButtons() {
        LinearLayout body = new LinearLayout(context);

        LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        body.setPadding((int) (10 * scaleX), (int) (10 * scaleY),
                (int) (10 * scaleX), (int) (10 * scaleY));
        body.setLayoutParams(bodyLp);
        body.setOrientation(LinearLayout.HORIZONTAL);

        replayButton = new ImageView(context);
        // Both dimensions use scaleX so the button stays square whatever the aspect ratio.
        LinearLayout.LayoutParams replayButtonLp = new LinearLayout.LayoutParams((int) (44 * scaleX),
                (int) (44 * scaleX));
        replayButtonLp.gravity = Gravity.CENTER_VERTICAL;
        replayButton.setLayoutParams(replayButtonLp);
        replayButton.setImageResource(R.mipmap.ic_replay);
        replayButton.setOnClickListener(this.buttonListener);
        replayButton.setTag(replayAction);
        replayButton.setVisibility(View.GONE);

        TextView emptySpace = new TextView(context);
        LinearLayout.LayoutParams emptySpaceLp = new LinearLayout.LayoutParams(0,
                (int) (44 * scaleY), 1.0f);
        emptySpace.setLayoutParams(emptySpaceLp);

        closeButton = new ImageView(context);
        LinearLayout.LayoutParams closeButtonLp = new LinearLayout.LayoutParams((int) (44 * scaleX),
                (int) (44 * scaleX));
        closeButtonLp.gravity = Gravity.CENTER_VERTICAL;
        closeButton.setLayoutParams(closeButtonLp);
        closeButton.setImageResource(R.mipmap.ic_close_video);
        closeButton.setOnClickListener(this.buttonListener);
        closeButton.setTag(closeAction);
        closeButton.setVisibility(View.GONE);


        body.addView(replayButton);
        body.addView(emptySpace);
        body.addView(closeButton);

        overlayLayout.addView(body);
    }

    /**
     * Looks up the InfoLayout children by ids 1 through 9; each cast assumes the view type at that
     * id. It then fills them from the intent values, choosing the label, icon and count or rating
     * by adType.
     */
    private void setupBottomInfo() {

        infoLayout = new InfoLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        infoLayout.setGravity(Gravity.BOTTOM);

        overlayLayout.addView(infoLayout);

        iconImage = (ImageView) infoLayout.findViewById(1);
        titleText = (TextView) infoLayout.findViewById(2);
        descriptionText = (TextView) infoLayout.findViewById(3);
        ratingBar = (RatingBar) infoLayout.findViewById(4);
        downloadCountText = (TextView) infoLayout.findViewById(5);
        ctaContainer = (LinearLayout) infoLayout.findViewById(6);
        actionIcon = (ImageView) infoLayout.findViewById(7);
        actionText = (TextView) infoLayout.findViewById(8);
        brandLogo = (ImageView) infoLayout.findViewById(9);

        setStyledText(titleText, campaignName, 32, Color.parseColor("#7ddb13"));

        // Turning newlines into <br> keeps line breaks through Html.fromHtml; for example, a\nb
        // becomes a<br>b and comes back as a\nb. toString then drops any styling.
        if (campaignDescription != null)
            campaignDescription = campaignDescription.replaceAll("\n",
                    "<br>");

        setStyledText(descriptionText,
                Html.fromHtml(campaignDescription != null ? campaignDescription : "").toString(), 24,
                Color.parseColor("#ffffff"));


        // Requests the icon at a square of 128 * scaleX; the callback sets the bitmap whenever it
        // arrives.
        ImageCache.loadImage(iconImageUrl, iconImage,
                (int) (128 * scaleX), (int) (128 * scaleX),
                new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap image) {

                        iconImage.setImageBitmap(image);

                    }

                });


        // Only the default locale's language is checked; a language containing ja shrinks the
        // action label from 26 to 22 before scaling.
        String actionTextDefaultLang = Locale.getDefault().getLanguage();
        int actionIconId = -1;
        if (adType == 1) {
            setStyledText(actionText, texts.downloadText, 26,
                    Color.parseColor("#ffffff"));
            actionIconId = R.mipmap.ic_download;
            setStyledText(downloadCountText, downloadCount, 24,
                    Color.parseColor("#ffffff"));
            downloadCountText.setGravity(Gravity.CENTER_VERTICAL);
        } else if (adType == 2) {
            setStyledText(actionText, texts.moreText, 26,
                    Color.parseColor("#ffffff"));
            actionIconId = R.mipmap.ic_more;
            ratingBar.setVisibility(View.GONE);
        }

        if (actionTextDefaultLang != null
                && actionTextDefaultLang.contains("ja"))
            actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22 * scaleY));

        // A non-empty clickAction from the intent replaces the label text; the size chosen above
        // is kept.
        if (clickAction != null && clickAction.length() > 0)
            actionText.setText(clickAction);

        if (actionIconId != -1)
            actionIcon.setImageResource(actionIconId);

        ctaContainer.setBackgroundDrawable(ctaBackground);

        // The landing tag makes a tap on the label open redirectUrl.
        actionText.setOnClickListener(this.buttonListener);
        actionText.setTag(landingAction);

        brandLogo.setImageResource(R.mipmap.logo_adpopcorn_video);

        // Runs last, after adType 2 may already have hidden the rating bar.
        setupRatingBar();
    }

    /**
     * Decodes the full and transparent star images and scales each to a square of 33 * scaleX. The
     * transparent star fills the background and secondary layers, and the full star fills the
     * progress layer. A missing bitmap or any exception hides the bar. The rating is then set from
     * averageRating in 0.1 steps, with no thumb, and marked indicator-only so the user cannot
     * change it.
     */
    private void setupRatingBar() {
        try {
            Bitmap star_on = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.img_star_full);
            Bitmap star_out = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.img_star_transparent);

            if (star_on == null || star_out == null)
                ratingBar.setVisibility(View.GONE);
            else {
                Bitmap filledStar = Bitmap.createScaledBitmap(star_on, (int) (33 * scaleX), (int) (33 * scaleX), true);
                Bitmap transparentStar = Bitmap.createScaledBitmap(star_out, (int) (33 * scaleX), (int) (33 * scaleX), true);

                Bitmap starBitmaps[] = new Bitmap[]{transparentStar, transparentStar, filledStar};
                ratingBar.setProgressDrawable(createProgressDrawable(starBitmaps));
            }
        } catch (Exception e) {
            ratingBar.setVisibility(View.GONE);
        }

        if (ratingBar != null) {
            ratingBar.setStepSize(0.1f);
            ratingBar.setThumb(null);
            ratingBar.setRating((float) averageRating);
            ratingBar.setIsIndicator(true);
        }
    }

    /**
     * With storage permission, a cached local file from ImageCache is preferred; otherwise the URL
     * is streamed and a download starts for later runs. Without permission it only streams.
     * Nothing is set when noVideoUrl is true, and exceptions are ignored. Playback itself starts
     * in onPrepared.
     */
    private void playVideoSource() {
        try {
            String path = null;
            if (!this.noVideoUrl) {
                if (hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    path = ImageCache.getLocalPath(this.videoUrl, true);

                    if (path != null) {
                        DebugLog.log(context, logTag, "isLocalFileExist path : " + path, Log.DEBUG);
                        videoView.setVideoPath(path);
                    } else {
                        DebugLog.log(context, logTag, "isLocalFileExist : FALSE", Log.DEBUG);
                        videoView.setVideoURI(Uri.parse(this.videoUrl));
                        ImageCache.download(this.videoUrl);
                    }
                } else {
                    DebugLog.log(this.context, logTag, "checkPermission : FALSE", Log.DEBUG);
                    videoView.setVideoURI(Uri.parse(this.videoUrl));
                }
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Replaces progressTicker with a new runnable and runs it at once, so the first update needs
     * no delay. It then reschedules itself every 100 ms on the countdown view until no time
     * remains.
     */
    private void startCountdown() {
        if (progressTicker != null)
            progressTicker = null;

        progressTicker = new Runnable() {
            @Override
            public void run() {
                try {
                    if (countdownText != null) {
                        int position = videoView.getCurrentPosition();
                        // Integer division gives whole seconds left; for example, duration 30000
                        // and position 12500 give 17.
                        int currentSecond = (videoDuration - position) / 1000;

                        // Both values must be positive, so before playback begins (position 0) and
                        // in the last partial second the bubble and logo are hidden.
                        if (currentSecond > 0 && position > 0) {
                            countdownText.setText("" + currentSecond);
                            countdownText.setVisibility(View.VISIBLE);
                            countdownText.bringToFront();

                            logoView.setVisibility(View.VISIBLE);
                            logoView.bringToFront();
                            layoutCountdown();
                        } else {
                            countdownText.setVisibility(View.INVISIBLE);
                            logoView.setVisibility(View.INVISIBLE);
                        }

                        // Rescheduling stops once remaining seconds reach 0; a later start calls
                        // startCountdown again.
                        if (progressTicker != null && currentSecond > 0)
                            countdownText.postDelayed(progressTicker, 100);

                    }
                } catch (Exception e) {

                }
            }
        };
        progressTicker.run();
    }

    /**
     * Restarts playback, hides the replay button and overlay, and clears the end flags so taps
     * toggle again. It restarts the countdown and tracks start_video; the close button stays
     * visible. Exceptions are logged.
     */
    private void replayVideo() {
        try {
            videoView.start();
            if (replayButton != null && replayButton.isShown())
                replayButton.setVisibility(View.GONE);
            if (overlayLayout != null && overlayLayout.isShown())
                overlayLayout.setVisibility(View.GONE);

            videoEnded = false;
            controlsVisible = false;
            startCountdown();

            eventTracker.trackCustomEvent("start_video", "");
        } catch (Exception e) {
            ErrorLogger.logException(Thread.currentThread(), e);
        }
    }

    /**
     * Offers a retry of the reward request. Retry shows a non-cancelable progress dialog and sends
     * the request again. Cancel only closes the dialog and leaves rewarded false, so the next
     * completion, such as after a replay, asks again.
     */
    private void showRewardFailure() {
        try {
            dismissAlert();
            String alertTitle = texts.noticeTitle;
            String alertMessage = texts.rewardFailedMessage;
            String failedConfirmBtnTxt = texts.retryText;
            String failedCancelBtnTxt = texts.cancelText;
            dialog = new MessageDialog.AlertDialogBuilder(context,
                    MessageDialog.getDialogTheme(context), alertTitle, alertMessage, 0.7f,
                    failedConfirmBtnTxt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlert();
                    showProgress(false);
                    requestReward();
                }
            }, failedCancelBtnTxt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAlert();
                }
            }, true, null);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Clearing the field makes repeated calls no-ops.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * The field is cleared even when the dialog was not showing, so a stale reference is never
     * reused.
     */
    private void dismissAlert() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }

    /**
     * Only request id 16, sent by requestReward, is handled; other ids are ignored.
     */
    @Override
    public void onApiResult(int requestId, ApiResponse response) {
        switch (requestId) {
            case 16:
                handleRewardResponse(response);
                break;
        }
    }

    /**
     * Replaces any current progress dialog and skips showing one while the activity is finishing.
     * The cast is valid because context is this activity.
     */
    public void showProgress(boolean isCancelAble) {
        try {
            dismissProgress();
            if (!((Activity) this.context).isFinishing()) {
                progressDialog = new MessageDialog.ProgressDialogView(this.context,
                        MessageDialog.getDialogTheme(this.context));
                progressDialog.setCancelable(isCancelAble);
                progressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * super is not called, so back does nothing until the first completion and afterwards simply
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (videoCompleted)
            finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for it to apply to the window.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        super.onCreate(savedInstanceState);

        context = this;
        // Read before setupLayout requests landscape, so onDestroy can restore the caller's
        // orientation.
        originalOrientation = this.getRequestedOrientation();
        initialize();
        readIntentExtras();

        setupLayout();
        playVideoSource();
        // The impression is sent right after the source is set, without waiting for playback to
        // start.
        sendImpression(context, impressionUrl);
    }

    /**
     * Closes dialogs, stops playback and clears the views. It sends the dismiss notice when
     * launched from the video API, reports onVideoClosed on every destroy, and restores the
     * original orientation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissAlert();
        if (videoView != null)
            videoView.stopPlayback();
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.removeAllViewsInLayout();
        }
        if (fromVideoApi && eventTracker != null)
            eventTracker.notifyDialogDismissed();
        AdManager.getInstance().getVideoListener().onVideoClosed();
        setRequestedOrientation(originalOrientation);
    }

    /**
     * Saves the position, pauses and hides the video, and marks the pause so onResume restores it;
     * the session is then tracked as ended.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissAlert();
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            videoView.setVisibility(View.INVISIBLE);
            pausedByActivity = true;
        }
        eventTracker.trackSession(false);
    }

    /**
     * Reapplies the landscape request. After a real pause it polls every 300 ms until DeviceUtil
     * allows playback, then restores full-size layout, seeks back to the saved position and
     * restarts with the countdown.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (AdManager.getInstance().isRotationEnabled())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            if (pausedByActivity) {
                if (videoView != null) {
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Retry until the device is ready to resume playback
                            if (DeviceUtil.canResumePlayback(context)) {
                                videoView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                        LayoutParams.MATCH_PARENT));
                                videoView.setVisibility(View.VISIBLE);
                                videoView.seekTo(savedPosition);
                                videoView.start();
                                startCountdown();
                                videoEnded = false;
                                pausedByActivity = false;
                            } else
                                videoView.postDelayed(this, 300);
                        }
                    }, 300);
                }
            }

            // With no video URL, an error dialog appears on every resume, and confirming it
            // finishes the activity.
            if (noVideoUrl) {

                dismissAlert();

                String alertTitle = texts.errorTitle;
                String alertContent = texts.noVideoMessage;
                String alertCta = texts.confirmText;
                dialog = new MessageDialog.AlertDialogBuilder(context,
                        MessageDialog.getDialogTheme(context), alertTitle, alertContent, 0.7f, alertCta,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissAlert();
                                finish();
                            }
                        }, true, null);
                dialog.setCancelable(false);
                dialog.show();
            }

            // Tracked only if nothing above threw, since all of onResume shares one catch.
            eventTracker.trackSession(true);
        } catch (Exception e) {

        }
    }

    /**
     * Bound to the main looper, so hideRunnable touches views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs once per scheduled hide and clears the pending mark. After the video ends, it keeps the
     * overlay visible; during playback it hides the overlay only if controls are marked visible.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                canPostHide = true;

                if (videoEnded) {

                    controlsVisible = true;
                    if (!overlayLayout.isShown())
                        overlayLayout.setVisibility(View.VISIBLE);

                } else {
                    if (controlsVisible) {
                        overlayLayout.setVisibility(View.GONE);
                        controlsVisible = false;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(Thread.currentThread(), e);
            }

        }
    };

    {
        // This instance initializer runs during construction, before onCreate, so rewardName
        // starts empty and buttonListener exists when the setup methods attach it.
        this.rewardName = "";
        this.buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every view using this listener has an Integer tag of 1, 2 or 3; any other tag
                // falls through and does nothing.
                int index = (Integer) v.getTag();
                switch (index) {
                    case 1: {
                        // 리플레이
                        eventTracker.trackCustomEvent("click_replay_btn", "");
                        replayVideo();
                    }
                    break;

                    case 2: {
                        // 랜딩페이지 열기
                        eventTracker.trackCustomEvent("click_landing_btn", "");
                        // Opens redirectUrl whether or not the reward has been granted.
                        openInBrowser(redirectUrl);
                    }
                    break;

                    case 3: {
                        // 종료
                        eventTracker.trackCustomEvent("click_close_btn", "");
                        // finish leads to onDestroy, which stops playback, restores orientation
                        // and notifies the video listener.
                        finish();
                    }
                    break;
                }
            }
        };
    }

}
