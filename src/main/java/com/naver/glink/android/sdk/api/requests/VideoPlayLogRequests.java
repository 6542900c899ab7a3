/*
 * Builds the request that counts one play of a video, and the response that carries the play count
 * back.
 */
package com.naver.glink.android.sdk.api.requests;

import android.net.Uri;
import android.text.TextUtils;

import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.request.Request;

public class VideoPlayLogRequests {

    /**
     * Counts one play of the video. There is no request for an empty video id.
     */
    public static Request<PlayLogResponse> sendPlayLogRequest(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        // Uri.encode percent-encodes the id so it stays one path segment; an id of "a/b" becomes
        // "/videos/a%2Fb/log".
        return new Request<>("POST", "/videos/" + Uri.encode(videoId) + "/log", PlayLogResponse.class);
    }

    public static class PlayLogResponse extends Response {
        public int playCount;
    }
}
