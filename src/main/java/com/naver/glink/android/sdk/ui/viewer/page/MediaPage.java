/*
 * Lets the viewer treat every kind of page alike: it rebinds a page with a media item whenever
 * focus moves, and it can ask that page to free its resources or to say whether it is playing.
 */
package com.naver.glink.android.sdk.ui.viewer.page;

import android.content.Context;
import android.view.View;

import com.naver.glink.android.sdk.api.response.ArticleMedia;
import com.naver.glink.android.sdk.ui.viewer.MediaViewerDialog;

/**
 * One page of the media viewer. The viewer binds the page it shows as focused, and the page it
 * leaves as not focused.
 */
public interface MediaPage {

    View getView();

    void bind(Context context, MediaViewerDialog.From from, ArticleMedia media, boolean focused);

    void release();

    boolean isPlaying();
}
