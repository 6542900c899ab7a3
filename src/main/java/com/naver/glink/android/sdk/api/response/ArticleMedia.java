/*
 * Turns an article response into the flat, ordered list of pages the media viewer shows. Image
 * pages wrap an ImageAttachment, and video pages copy the video's vid, logo and error text.
 * isVideo tells the two kinds apart by vid alone.
 */
package com.naver.glink.android.sdk.api.response;

import android.net.Uri;

import com.naver.glink.android.sdk.api.GResponses;
import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the media viewer: an image, or a video with vid set.
 */
public class ArticleMedia {
    public String vid;
    public String logoImage;
    private ImageAttachment image;
    private String error;

    /**
     * The article's viewer images in order, so an image's index in getAllViewerImages is its page,
     * then its videos.
     */
    public static List<ArticleMedia> from(GResponses.ArticleResponse article) {
        List<ArticleMedia> medias = new ArrayList<>();
        for (ImageAttachment image : article.getAllViewerImages()) {
            ArticleMedia media = new ArticleMedia();
            media.image = image;
            medias.add(media);
        }
        // Videos come after every image, so the first video's page is the image count; with three
        // images it is page 3.
        for (GResponses.Video video : article.videos) {
            medias.add(from(video));
        }
        return medias;
    }

    /**
     * A video entry holds no image, only vid, logoImage and error.
     */
    public static ArticleMedia from(GResponses.Video video) {
        ArticleMedia media = new ArticleMedia();
        media.vid = video.vid;
        media.logoImage = video.logoImage;
        media.error = video.error;
        return media;
    }

    public boolean isVideo() {
        // Image entries never set vid, so they always answer false here.
        return vid != null;
    }

    /**
     * Animated images play in the viewer.
     */
    public Uri getViewerImageUri() {
        return image.isAnimated() ? image.getGifUri() : image.getImageUri();
    }

    public boolean hasError() {
        // An empty error string counts the same as none.
        return error != null && !error.isEmpty();
    }

    /**
     * The whole message when detailed, else its first line.
     */
    public String getErrorMessage(boolean detailed) {
        // For "Timeout\ncode 7", detailed false gives "Timeout" and detailed true the whole text;
        // with no newline, lineEnd is -1 and both give the whole text.
        int lineEnd = error.indexOf('\n');
        return detailed || lineEnd < 0 ? error : error.substring(0, lineEnd);
    }
}
