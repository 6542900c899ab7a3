/*
 * Wraps a VideoView with an overlay of close and full screen buttons. A prepared flag lets
 * autoplay start either when preparation finishes or when autoplay is switched on later, whichever
 * comes second. Full screen moves this whole view between its place in the layout and the window's
 * content view. Callers supply the close action, the full screen handler and the player listeners.
 */
package com.naver.glink.android.sdk.ui.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.naver.glink.android.sdk.R;

/**
 * A video view with a control bar (close and full screen buttons) that a tap shows or hides once
 * toggling is enabled. With autoplay on, playback starts as soon as the video is prepared.
 */
public class PlugVideoView extends FrameLayout {

    private final VideoView videoView;
    private final LinearLayout controls;
    private final TextView closeButton;
    private final TextView fullButton;

    private MediaPlayer.OnPreparedListener onPreparedListener;
    private OnFullScreenListener onFullScreenListener;
    /**
     * This is true from the player's prepared callback until the next setVideoURI, reset or
     * stopPlayback, so start is only called on a prepared player.
     */
    private boolean prepared;
    private boolean shouldAutoplay;
    private boolean controlsToggleEnabled;
    private boolean fullscreen;

    /**
     * These record where the view sat before full screen. They are set on entering and read on
     * leaving, and leaving can't run without entering first, because the early return needs
     * fullscreen to be true.
     */
    private ViewGroup inlineParent;
    private int inlineIndex;
    private ViewGroup.LayoutParams inlineLayoutParams;

    public PlugVideoView(Context context) {
        this(context, null);
    }

    public PlugVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controls = new LinearLayout(context);
        // The buttons sit on semi-transparent black, and the bar stays hidden until a tap shows
        // it.
        controls.setBackgroundColor(0x99000000);
        controls.setVisibility(View.GONE);
        closeButton = addControl(context, R.string.gl_close);
        fullButton = addControl(context, R.string.gl_full_screen);
        addView(controls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The flag is set before the listeners run, so a setShouldAutoplay(true) made
                // inside the caller's listener starts playback at once.
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
                if (shouldAutoplay) {
                    videoView.start();
                }
            }
        });
        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In full screen the button itself returns the view inline. Entering full screen
                // is left to the listener, so with no listener set the button does nothing.
                if (fullscreen) {
                    setFullscreen(false);
                } else if (onFullScreenListener != null) {
                    onFullScreenListener.onFullScreen();
                }
            }
        });
    }

    private TextView addControl(Context context, int textRes) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        // 12 dp in pixels, truncated: at density 2.0 this is 24 px, and at 1.5 it is 18 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        controls.addView(button);
        return button;
    }

    @Override
    public boolean performClick() {
        if (controlsToggleEnabled) {
            // Each tap flips the bar between shown and hidden. With toggling disabled, taps still
            // reach the click listeners through super.
            controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        return super.performClick();
    }

    public void setFullButtonVisibility(int visibility) {
        fullButton.setVisibility(visibility);
    }

    /**
     * Stops any playback and hides the controls, ready for another video.
     */
    public void reset() {
        videoView.stopPlayback();
        prepared = false;
        controls.setVisibility(View.GONE);
    }

    public void setShouldAutoplay(boolean shouldAutoplay) {
        this.shouldAutoplay = shouldAutoplay;
        // If preparation has already finished, playback starts now, because the prepared callback
        // has passed and won't start it.
        if (shouldAutoplay && prepared) {
            videoView.start();
        }
    }

    public void setControlsToggleEnabled(boolean enabled) {
        controlsToggleEnabled = enabled;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        videoView.setOnErrorListener(listener);
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        onFullScreenListener = listener;
    }

    public void setOnVideoCloseClickListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setVideoURI(Uri uri) {
        // The flag is cleared first, so autoplay waits for the new video's prepared callback.
        prepared = false;
        videoView.setVideoURI(uri);
    }

    /**
     * Full screen moves this view over its window's whole content, and back to its place in the
     * layout afterwards. Playback goes on from the same position.
     */
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        // The position is read before the view moves and sought to once it is attached again,
        // whichever way the switch goes.
        int position = videoView.getCurrentPosition();
        if (fullscreen) {
            inlineParent = (ViewGroup) getParent();
            inlineIndex = inlineParent.indexOfChild(this);
            inlineLayoutParams = getLayoutParams();
            inlineParent.removeView(this);
            // The content view is found through the old parent's root, so the view must be
            // attached when entering full screen. Added last, it is drawn over the rest of the
            // content.
            ViewGroup content = (ViewGroup) inlineParent.getRootView().findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            ((ViewGroup) getParent()).removeView(this);
            // The view goes back at its old index with its old params, so its siblings keep their
            // order.
            inlineParent.addView(this, inlineIndex, inlineLayoutParams);
        }
        this.fullscreen = fullscreen;
        videoView.seekTo(position);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pause() {
        videoView.pause();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
        prepared = false;
    }

    public interface OnFullScreenListener {
        void onFullScreen();
    }
}
