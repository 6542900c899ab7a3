/*
 * Post envelope with an id, a sender and a display name, plus one field per content kind (text,
 * photo, voice, video, web link, album); each content field stays null until assigned.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class PubSubMessage extends TiklMessage {
    private static final long serialVersionUID = 1L;

    public long msgId;
    public GlobalizedNumber from;
    public String senderDisplayName;

    public PubSubText textPost;        // Simple text post
    public PubSubPhoto photoPost;    // Single photo post
    public PubSubVoice voicePost;    // Voice post
    public PubSubVideo videoPost;    // Video post
    public PubSubWebLink webLinkPost; // Web link (YouTube, etc.)
    public PubSubAlbum albumPost;    // Album post

    public PubSubMessage(long msgId, GlobalizedNumber from, String senderDisplayName) {
        this.msgId = msgId;
        this.from = from;
        this.senderDisplayName = senderDisplayName;
    }

    /**
     * Starts at 0 and is not a constructor argument, so it must be assigned separately.
     */
    public long serverTimestamp = 0;

    public int likes = 0;

    /**
     * Null unless assigned after construction.
     */
    public Location location;
}
