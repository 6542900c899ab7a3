/*
 * Holds an audio message as a file path and an int length, on top of the id, sender, optional
 * group and timestamp kept in ArcBaseMessage.
 */
package com.zenviro.arcvoice.messaging;

/**
 * audio message.
 */
public class ArcAudioMessage extends ArcBaseMessage {
    private String filePath; // file path of the audio message
    private int length;

    /**
     * Leaves groupId at its null default, so isGroupMessage returns false for messages built here.
     */
    public ArcAudioMessage(int msgId, String filePath, String userId, int length, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.filePath = filePath;
        this.length = length;
        this.sentTimestamp = sentTimestamp;
    }

    public ArcAudioMessage(int msgId, String filePath, String userId, String groupId, int length, long sentTimestamp) {
        super();
        this.msgId = msgId;
        this.senderId = userId;
        this.filePath = filePath;
        this.groupId = groupId;
        this.length = length;
        this.sentTimestamp = sentTimestamp;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLength() {
        return length;
    }
}
