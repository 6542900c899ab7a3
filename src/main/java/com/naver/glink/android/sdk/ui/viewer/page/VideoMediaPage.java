/*
 * Shows one article video in the media viewer through a VideoPlayer. When focused, it binds the
 * video and wraps the player's play listener to track playing state and to skip one play request
 * after a drag. It also wires the close button, starts playback at once for BANNER, and registers
 * on the EventBus for drag events. When unfocused, it pauses and unregisters; release only
 * unregisters.
 */
package com.naver.glink.android.sdk.ui.viewer.page;

import android.content.Context;
import android.view.View;

import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.bus.EventBus;
import com.naver.glink.android.sdk.ui.article.video.VideoPlayer;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;
import com.naver.glink.android.sdk.ui.widget.dragviewer.DragView;
import com.squareup.otto.Subscribe;

public class VideoMediaPage implements MediaPage {

    private final View view;
    private final VideoPlayer videoPlayer;

    private boolean playing;
    private boolean skipPlayRequest;
    /**
     * Guards the EventBus so that repeated focused binds register once and repeated unfocus or
     * release calls unregister once.
     */
    private boolean registered;

    public VideoMediaPage(View view) {
        this.view = view;
        this.videoPlayer = new VideoPlayer(view, true);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void bind(final Context context, final MediaViewerDialog.From from, final ArticleMedia media, boolean focused) {
        if (focused) {
            if (media.hasError()) {
                videoPlayer.showErrorMessage(media.getErrorMessage(true));
            } else {
                videoPlayer.bindVideo(context, media.vid, media.logoImage);

                // The existing listener is captured so the wrapper can hand play requests that are
                // not skipped on to it.
                final VideoPlayer.VideoCompletionListener listener = videoPlayer.getPlayListener();
                videoPlayer.setPlayListener(new VideoPlayer.VideoCompletionListener() {
                    @Override
                    public void onPlayRequest(boolean play) {
                        // A drag sets skipPlayRequest, and the next play request is then swallowed once
                        // instead of being handled.
                        if (skipPlayRequest) {
                            skipPlayRequest = false;
                        } else {
                            // playing is what isPlaying() reports, so it becomes true on the
                            // first play request that is not skipped.
                            playing = true;
                            listener.onPlayRequest(play);
                            // Posts View.GONE when playback is accepted, the reverse of the
                            // VISIBLE posted on close.
                            EventBus.post(new MediaViewerDialog.MediaViewerStateEvent(View.GONE));
                        }
                    }
                });

                videoPlayer.videoView.setOnVideoCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // From a banner the close button closes the whole viewer; otherwise it
                        // stops playback, shows the thumbnail and clears playing.
                        if (from == MediaViewerDialog.From.BANNER) {
                            EventBus.post(new MediaViewerDialog.MediaViewerCloseEvent());
                        } else {
                            playing = false;
                            videoPlayer.videoView.stopPlayback();
                            videoPlayer.showThumbnail();
                            EventBus.post(new MediaViewerDialog.MediaViewerStateEvent(View.VISIBLE));
                        }
                    }
                });

                if (from == MediaViewerDialog.From.BANNER) {
                    // Banner media asks to play as soon as it is bound, with no tap needed.
                    videoPlayer.notifyPlayRequest(true);
                }
            }
            // Registers even when the media has an error, so drag events are still received.
            registerBus();
        } else {
            // playing is not cleared here, so isPlaying() still reports true for a video paused by
            // losing focus.
            videoPlayer.pauseIfPlaying();
            unregisterBus();
        }
    }

    @Override
    public void release() {
        unregisterBus();
    }

    private void registerBus() {
        if (!registered) {
            registered = true;
            EventBus.register(this);
        }
    }

    private void unregisterBus() {
        if (registered) {
            registered = false;
            EventBus.unregister(this);
        }
    }

    @Subscribe
    public void onDragStateChanged(DragView.DragEvent event) {
        // Only DRAGGING sets the flag, and only the next play request clears it.
        if (event.state == DragView.DragState.DRAGGING) {
            skipPlayRequest = true;
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports playing, which is set by a play request and cleared by the close button.
        return playing;
    }
}
