/*
 * Holds a chat text message on top of the id, sender, optional group and timestamp in
 * ArcBaseMessage; the constructor without groupId leaves it null, marking a 1:1 message.
 */
package com.zenviro.arcvoice.messaging;

/**
 * a text message
 */
public class ArcTextMessage extends ArcBaseMessage {
    private String text;

    /**
     * userId comes before text here, unlike the media messages.
     */
    public ArcTextMessage(int msgId, String userId, String text, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.text = text;
        this.sentTimestamp = sentTimestamp;
    }

    public ArcTextMessage(int msgId, String userId, String text, String groupId, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.text = text;
        this.groupId = groupId;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * returns the text of this message
     */
    public String getText() {
        return text;
    }
}
