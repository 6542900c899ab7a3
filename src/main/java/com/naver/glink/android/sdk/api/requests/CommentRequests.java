/*
 * Builds the comments request for one article and defines the shape of its answer: the comment
 * list, a count, and each comment's fields. Comments and replies share one type and one flat list,
 * and a reply is told apart by a nonzero parentCommentNo. contents is private, so readers go
 * through getContents, which never returns null.
 */
package com.naver.glink.android.sdk.api.requests;

import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.request.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommentRequests {

    /**
     * All comments of the article in order, replies included.
     */
    public static Request<CommentsResponse> commentsRequest(int articleId) {
        // For example, article 42 in cafe 7 requests /cafes/7/articles/42/comments.
        return new Request<>("GET", Requests.cafePath() + "/articles/" + articleId + "/comments", CommentsResponse.class);
    }

    public static class CommentsResponse extends Response {
        public List<CommonComment> comments = new ArrayList<>();
        public Count count;

        /** comment is the number of comments not deleted. */
        public static class Count {
            public int comment;
        }

        /**
         * A comment, or a reply when parentCommentNo is set. mentions maps each mentioned member's
         * id, written in contents as "@id", to the nickname shown for it.
         */
        public static class CommonComment {
            public int commentNo;
            public int parentCommentNo;
            public String userIdNo;
            public String userName;
            public String userProfileImage;
            public int memberLevel;
            public boolean mine;
            public boolean deleted;
            public int replyCount;
            public long writeDate;
            public Map<String, String> mentions;
            private String contents;

            public int getCafeMemberLevel() {
                return memberLevel;
            }

            public boolean isReply() {
                // parentCommentNo 0 marks a top-level comment; any other value, even a negative
                // one, marks a reply.
                return parentCommentNo != 0;
            }

            public String getContents() {
                // A missing contents field becomes the empty string, so callers can measure or
                // search it without a null check.
                return contents == null ? "" : contents;
            }

            /** For example "2024.01.05. 14:30". */
            public String getFormattedDate() {
                return new SimpleDateFormat("yyyy.MM.dd. HH:mm", Locale.getDefault()).format(new Date(writeDate));
            }
        }
    }
}
