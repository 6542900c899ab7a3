/*
 * Carries an image message as a URL to the full image plus a thumbnail URL, on top of the id,
 * sender, optional group and timestamp in ArcBaseMessage. Both constructors set every field; the
 * shorter one leaves groupId null, which makes isGroupMessage false.
 */
package com.zenviro.arcvoice.messaging;

/**
 * image message.
 */
public class ArcImageMessage extends ArcBaseMessage {
    private String imageUrl;
    private String thumbnailUrl;

    public ArcImageMessage(int msgId, String imageUrl, String thumbnailUrl, String userId, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Passing a null groupId gives a 1:1 message, the same as the shorter constructor.
     */
    public ArcImageMessage(int msgId, String imageUrl, String thumbnailUrl, String userId, String groupId, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.imageUrl = imageUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.groupId = groupId;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * returns the image online URL.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * returns the thumbnail online URL; may be null
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
