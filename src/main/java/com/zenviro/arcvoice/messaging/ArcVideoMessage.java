/*
 * Carries a video message as a URL to the video plus a thumbnail URL, on top of the id, sender,
 * optional group and timestamp in ArcBaseMessage. Both constructors set every field; the shorter
 * one leaves groupId null, which makes isGroupMessage false.
 */
package com.zenviro.arcvoice.messaging;

/**
 * video message.
 */
public class ArcVideoMessage extends ArcBaseMessage {
    private String videoUrl;
    private String thumbnailUrl;

    public ArcVideoMessage(int msgId, String videoUrl, String thumbnailUrl, String userId, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Passing a null groupId gives a 1:1 message, the same as the shorter constructor.
     */
    public ArcVideoMessage(int msgId, String videoUrl, String thumbnailUrl, String userId, String groupId, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.groupId = groupId;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * returns the video online URL.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * returns the thumbnail online URL; may be null
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
