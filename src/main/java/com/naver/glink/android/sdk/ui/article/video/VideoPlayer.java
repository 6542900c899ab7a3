/*
 * Drives an inline video slot that starts on a thumbnail and switches to playback on request.
 * bindVideo resets the slot's views, wires every listener and installs a playListener that holds
 * the context and video URL for that bind. A tap on the thumbnail goes through
 * notifyPlayRequest(true) to that listener, which checks the network and may raise the data alert;
 * the alert's confirm button calls notifyPlayRequest(false). requestPlayUrl then hides the
 * thumbnail, asks for a playable URL, and either shows the encoding notice or loads the stream
 * with autoplay and sends a play log. bindVideo must run before a play request can do anything,
 * and each new bind replaces the listener.
 */
package com.naver.glink.android.sdk.ui.article.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.NetworkUtils;
import com.naver.glink.android.sdk.util.UriUtils;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.request.Request;
import com.naver.glink.android.sdk.api.requests.Requests;
import com.naver.glink.android.sdk.api.requests.VideoPlayLogRequests;
import com.naver.glink.android.sdk.ui.AlertDialogFragmentView;
import com.naver.glink.android.sdk.ui.main.MainScreenHelper;
import com.naver.glink.android.sdk.ui.widget.video.PlugVideoView;

/**
 * Wraps views found in a caller-supplied layout, so every id looked up in the constructor must
 * exist there or later calls fail with a null view.
 */
public class VideoPlayer {
    private static final String logTag = VideoPlayer.class.getSimpleName();

    private FrameLayout videoLayout;
    public PlugVideoView videoView;
    public View errorView;
    private View encodingView;

    private ImageView thumbView;
    private ImageView thumbPlayView;

    /**
     * 데이터 전송 알럿
     */
    private View dataAlertView;
    private View confirmButton;
    private View cancelButton;

    private VideoCompletionListener playListener;

    /**
     * When true, the full-screen button is hidden and bindVideo leaves the layout's size as the
     * XML gave it.
     */
    private boolean fullButtonHidden;

    public VideoPlayer(View view, boolean fullButtonHidden) {
        videoLayout = (FrameLayout) view.findViewById(R.id.videoview_layout);
        videoView = (PlugVideoView) view.findViewById(R.id.video_view);

        if(fullButtonHidden) {
            videoView.setFullButtonVisibility(View.GONE);
        }
        errorView = view.findViewById(R.id.video_error_view);
        encodingView = view.findViewById(R.id.video_encoding_layout);

        thumbView = (ImageView) view.findViewById(R.id.video_thumb);
        thumbPlayView = (ImageView) view.findViewById(R.id.video_thumb_play);

        dataAlertView = view.findViewById(R.id.video_data_alert_layout);
        confirmButton = view.findViewById(R.id.btn_confirm);
        cancelButton = view.findViewById(R.id.cancel);

        this.fullButtonHidden = fullButtonHidden;
    }

    /**
     * Puts the slot back into its thumbnail state and rewires all listeners, so the same views can
     * be reused for another video.
     */
    public void bindVideo(final Context context, final String url, String thumbUrl) {
        if(context == null || videoView == null) return;

        final String videoUrl = url;

        // Sizing to ActivityUtil.getVideoSize() happens only in the mode where the full-screen
        // button is shown.
        if(!fullButtonHidden) {
            ViewGroup.LayoutParams p = videoLayout.getLayoutParams();
            p.width = ActivityUtil.getVideoSize().width;
            p.height = ActivityUtil.getVideoSize().height;
            videoLayout.setLayoutParams(p);
        }

        // Overlays left over from an earlier bind or play attempt are cleared, so only the
        // thumbnail and its play icon show.
        dataAlertView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        encodingView.setVisibility(View.GONE);

        thumbView.setVisibility(View.VISIBLE);
        thumbPlayView.setVisibility(View.VISIBLE);

        // Playback waits for an explicit request, and the controls stay off until the player
        // reports it is prepared.
        videoView.reset();
        videoView.setShouldAutoplay(false);
        videoView.setControlsToggleEnabled(false);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.setControlsToggleEnabled(true);
            }
        });

        // Clicks on the video view itself are consumed without action
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        videoView.setOnFullScreenListener(new PlugVideoView.OnFullScreenListener() {
            @Override
            public void onFullScreen() {
                MainScreenHelper.showFullScreen(videoView);
            }
        });

        // On a player error the view leaves full screen first, then the inline error view shows
        // the "unable to load" text.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.setFullscreen(false);
                showErrorMessage(context.getString(R.string.unable_load_videos));
                return false;
            }
        });

        // The tag holds a URL only while its load is in flight, since both callbacks clear it.
        // Binding the same thumbUrl during that time skips a duplicate load, while a later bind
        // with the same URL loads again. A null thumbUrl with no tag also counts as equal and is
        // skipped.
        String currentUrl = (String) thumbView.getTag(R.id.glide_image_url_tag);
        boolean needToBind = !TextUtils.equals(thumbUrl, currentUrl);
        if(needToBind) {
            thumbView.setTag(R.id.glide_image_url_tag, thumbUrl);
            Glide.with(context).load(thumbUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return handleFailure(e, model, target, isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return handleReady(resource, model, target, isFromMemoryCache, isFirstResource);
                }

                // Returning false lets Glide go on with its default failure handling for the
                // target.
                protected boolean handleFailure(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    thumbView.setTag(R.id.glide_image_url_tag, null);
                    return false;
                }

                // The video view becomes visible only after the thumbnail has arrived; returning
                // false lets Glide set the drawable into thumbView.
                protected boolean handleReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    videoView.setVisibility(View.VISIBLE);
                    thumbView.setTag(R.id.glide_image_url_tag, null);
                    return false;
                }

            }).dontAnimate().into(thumbView);
        }

        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyPlayRequest(true);
            }
        });

        // Confirm passes false so the mobile-data alert is not raised a second time for the same
        // play.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataAlertView.setVisibility(View.GONE);
                notifyPlayRequest(false);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataAlertView.setVisibility(View.GONE);
            }
        });

        // This listener keeps the context and URL of this bind, and a later bindVideo replaces it.
        setPlayListener(new VideoPlayer.VideoCompletionListener() {
            @Override
            public void onPlayRequest(boolean needDataAlert) {

                // Without a connection only a dialog appears; the thumbnail and overlays stay as
                // they are.
                if (!NetworkUtils.isConnected(context)) {
                    AlertDialogFragmentView.show(context, context.getString(R.string.internet_not_connected_error));
                    return;
                }

                // With needDataAlert true on mobile data the alert is shown and nothing is
                // requested. On Wi-Fi, or once confirm passes false, the play URL is requested at
                // once.
                if (needDataAlert && !NetworkUtils.isWifi(context)) {

                    dataAlertView.setVisibility(View.VISIBLE);

                } else {

                    requestPlayUrl(context, videoUrl);

                }
            }
        });
    }

    /**
     * Does nothing while no listener is set, as before the first bindVideo.
     */
    public void notifyPlayRequest(boolean needDataAlert) {
        if (playListener != null) {
            playListener.onPlayRequest(needDataAlert);
        }
    }

    /**
     * Shows the thumbnail overlay again without touching the video view's state.
     */
    public void showThumbnail() {
        thumbView.setVisibility(View.VISIBLE);
        thumbPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * The error view must contain a TextView with id message.
     */
    public void showErrorMessage(String message) {
        TextView textView = (TextView) errorView.findViewById(R.id.message);
        textView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * A missing context or empty URL returns before the thumbnail is hidden, so the slot stays
     * unchanged.
     */
    private void requestPlayUrl(final Context context, final String videoUrl) {
        if (context == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }

        // The thumbnail is hidden as soon as the request starts, before any reply arrives.
        thumbView.setVisibility(View.GONE);
        thumbPlayView.setVisibility(View.GONE);
        Requests.playUrlRequest(videoUrl)
                .execute(context, new com.naver.glink.android.sdk.api.request.RequestListener() {
                    @Override
                    public void onSuccess(Response response) {
                        // Casts to PlayUrlResponse, so playUrlRequest must answer with that type.
                        handlePlayUrl((Responses.PlayUrlResponse) response);
                    }

                    protected void handlePlayUrl(Responses.PlayUrlResponse response) {
                        // An unfinished encoding or an empty playUrl shows the encoding notice and
                        // returns before the play log is sent.
                        if (!response.isEncodingComplete || TextUtils.isEmpty(response.playUrl)) {
                            // 재인코딩때문에 메세지 표시
                            encodingView.setVisibility(View.VISIBLE);
                            return;
                        }
                        Uri uri = UriUtils.parse(response.playUrl);
                        // An exception from setting the URI is only logged, and the play log at
                        // the end is sent in either case.
                        try {
                            videoView.setVideoURI(uri);
                            videoView.setShouldAutoplay(true);
                            dataAlertView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Log.d(logTag, "", e);
                        }
                        sendPlayLog(context, videoUrl);
                    }
                });
    }

    /**
     * Skips the send when sendPlayLogRequest returns null.
     */
    private void sendPlayLog(Context context, String videoUrl) {
        Request<VideoPlayLogRequests.PlayLogResponse> request = VideoPlayLogRequests.sendPlayLogRequest(videoUrl);
        if (request != null) {
            request.execute(context);
        }
    }

    public void pauseIfPlaying() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Exposes the listener installed by bindVideo, or null before the first bind.
     */
    public VideoCompletionListener getPlayListener() {
        return playListener;
    }

    public void setPlayListener(VideoCompletionListener onPlayListener) {
        this.playListener = onPlayListener;
    }

    /**
     *  영상 요청 리스너
     *
     */
    public interface VideoCompletionListener {
        /**
         * needDataAlert true asks for the mobile-data confirmation before playback; false skips
         * it.
         */
        void onPlayRequest(boolean needDataAlert);
    }
}
