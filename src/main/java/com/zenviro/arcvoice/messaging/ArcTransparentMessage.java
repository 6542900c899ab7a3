package com.zenviro.arcvoice.messaging;

/**
 * A message that is not visible to endpoint users. This class is used to transport any type
 * of message from one device side that is not to be shown on endpoint user device side.
 */
public class ArcTransparentMessage extends ArcBaseMessage {
    /**
     * An opaque string; this class never parses or checks it, so its format is up to the sender
     * and receiver.
     */
    private String content;

    public ArcTransparentMessage(int msgId, String userId, String content, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.content = content;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Group form; passing a null groupId gives the same result as the 1:1 constructor.
     */
    public ArcTransparentMessage(int msgId, String userId, String content, String groupId, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.content = content;
        this.groupId = groupId;
        this.sentTimestamp = sentTimestamp;
    }

    /**
     * Returns the content of this transparent message.
     * @return the content of this transparent message
     */
    public String getContent() {
        return content;
    }
}
