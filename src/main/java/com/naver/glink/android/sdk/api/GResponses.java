/*
 * Response types whose public fields match the community server's JSON for a single article.
 * ArticleResponse carries the article's data and two helpers: one formats writeDate, a millisecond
 * timestamp, in the device's locale and time zone, and the other returns the images list itself.
 */
package com.naver.glink.android.sdk.api;

import com.naver.glink.android.sdk.ui.write.model.ImageAttachment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GResponses {

    /**
     * One article with its writer, counts and attached images and videos.
     */
    public static class ArticleResponse extends Response {
        public int articleId;
        public String menuName;
        public String subject;
        public String writerId;
        public String writerNickname;
        public String writerProfileImageUrl;
        public int writerMemberLevel;
        public String writerMemberTypeName;
        /** Whether the signed-in member wrote this article. */
        public boolean isWriter;
        public long writeDate;
        public int readCount;
        public int likeCount;
        public boolean likeIt;
        /**
         * Starts as an empty list, so an article built without images or videos can still be
         * iterated.
         */
        public List<ImageAttachment> images = new ArrayList<>();
        public List<Video> videos = new ArrayList<>();

        /** For example "2024.01.05. 14:30". */
        public String getFormattedWriteDateTime() {
            return new SimpleDateFormat("yyyy.MM.dd. HH:mm", Locale.getDefault()).format(new Date(writeDate));
        }

        /** The images the viewer pages through, in article order. */
        public List<ImageAttachment> getAllViewerImages() {
            // Returns the live list, not a copy, so changes made through it show in the article.
            return images;
        }
    }

    /**
     * A video in an article. error, when set, is why it can't be played; its first line is the
     * short form.
     */
    public static class Video {
        public String vid;
        public String logoImage;
        public String error;
    }
}
