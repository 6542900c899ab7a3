package com.zenviro.arcvoice.messaging;

/**
 * base class for messaging
 */
public abstract class ArcBaseMessage {
    /**
     * Subclasses set these fields directly in their constructors; this class has no constructor
     * that fills them.
     */
    protected int msgId;
    protected String senderId; // who sent the message
    protected String groupId = null; // for group chat, the id of the group. null if 1:1 chat
    protected long sentTimestamp;

    /**
     * returns the id of this message
     */
    public int getMsgId() {
        return msgId;
    }

    /**
     * returns whether this is a group message
     */
    public boolean isGroupMessage() {
        // Only null marks a 1:1 chat; an empty group ID still counts as a group message.
        return groupId != null;
    }

    /**
     * returns who sent this message
     */
    public String getSenderId() {
        return senderId;
    }

    /**
     * if this is a group message, returns the group id; else returns null
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * returns the time when the sender sent this message
     */
    public long getSentTimestamp() {
        return sentTimestamp;
    }
}
