/*
 * Response types for the article list and for a video's playback address, filled from the server's
 * JSON by their field names.
 */
package com.naver.glink.android.sdk.api;

import com.naver.glink.android.sdk.model.Article;

import java.util.List;

public class Responses {

    /**
     * One page of the article list, the notices shown above it and the cafe's list settings.
     */
    public static class ArticlesResponse extends Response {
        public List<Article> articles;
        public List<Article> notices;
        /**
         * These two flags are the cafe settings that ActivityUtil.setCafeSettings stores.
         */
        public boolean likeCountHidden;
        public boolean noticeMultiLine;
    }

    /**
     * playUrl is empty until the video's encoding is complete.
     */
    public static class PlayUrlResponse extends Response {
        public boolean isEncodingComplete;
        public String playUrl;
    }
}
