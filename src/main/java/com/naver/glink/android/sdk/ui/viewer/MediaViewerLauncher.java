/*
 * Gives callers one static call that builds a media viewer dialog on the activity ActivityUtil
 * returns and shows it at once, passing the source, list and starting position through unchanged.
 */
package com.naver.glink.android.sdk.ui.viewer;

import com.naver.glink.android.sdk.ActivityUtil;
import com.naver.glink.android.sdk.api.response.ArticleMedia;

import java.util.List;

public class MediaViewerLauncher {

    /**
     * Opens the viewer over the current activity at the media at position, or at the first one
     * when position is outside the list.
     */
    public static void show(MediaViewerDialog.From from, List<ArticleMedia> medias, int position) {
        new MediaViewerDialog(ActivityUtil.getActivity(), from, medias, position).show();
    }
}
