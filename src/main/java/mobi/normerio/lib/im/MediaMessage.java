/*
 * Wraps either a one-to-one ChatMessage or a ChatroomChatMessage in a SuperChatMessage, together
 * with local state for downloading and uploading its attachment. The constructor flag fixes which
 * kind is wrapped, and isGroup, getMediaType and equals all read through that wrapper.
 */
package mobi.normerio.lib.im;

import mobi.normerio.lib.net.SuperChatMessage;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;

public class MediaMessage {
    private static final String TAG = "MediaMessage";

    public SuperChatMessage superChatMessage;

    /**
     * Being transient, this field is skipped by Java serialization. MediaReceiver sets it while a
     * download is running.
     */
    public transient boolean downloadingAttachment = false;

    public String previewPath = null;

    public String attachMentPath = null;

    public int uploadCount = 0;

    public MediaMessage(boolean groupChatMessage) {
        if (groupChatMessage) {
            superChatMessage = new SuperChatMessage(new ChatroomChatMessage());
        }
        else {
            superChatMessage = new SuperChatMessage(new ChatMessage());
        }
    }

    public boolean isGroup() {
        return superChatMessage.isChatroomChatMessage();
    }

    public int getMediaType() {
        return superChatMessage.getMediaType();
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other instanceof MediaMessage) {
            SuperChatMessage otherSuper = ((MediaMessage) other).superChatMessage;
            other = otherSuper.isChatMessage() ? otherSuper.getChatMessage() : otherSuper.getChatroomChatMessage();
        }
        if (superChatMessage.isChatMessage()) {
            ChatMessage chatM = superChatMessage.getChatMessage();
            result = chatM.equals(other);
        }
        else {
            ChatroomChatMessage chatroomChatM = superChatMessage.getChatroomChatMessage();
            result = chatroomChatM.equals(other);
        }

        return result;
    }
}
