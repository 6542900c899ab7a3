/*
 * Holds exactly one of the two message objects, fixed by the constructor used, and every accessor
 * picks its target by testing whether the one-to-one message is present. Getters read the wrapped
 * object's field and setters write into it in place, so changes are seen by anything else holding
 * that ChatMessage or ChatroomChatMessage. The typed getters reach fields the shared accessors
 * don't cover.
 */
package mobi.normerio.lib.net;

import mobi.normerio.lib.phone.GlobalizedNumber;
import mobi.normerio.lib.wire.control.ChatMessage;
import mobi.normerio.lib.wire.control.ChatroomChatMessage;
import mobi.normerio.lib.wire.control.DeliveryControl;

/**
 * One chat message, either one-to-one (ChatMessage) or to a chatroom (ChatroomChatMessage), with
 * the fields the two share read and written through one set of accessors.
 */
public class SuperChatMessage {
    /**
     * Final and set only in the constructors, so the kind of message can't change after creation.
     */
    private final ChatMessage chatMessage;
    private final ChatroomChatMessage chatroomChatMessage;

    /**
     * If null is passed, both fields are null: isChatMessage and isChatroomChatMessage both return
     * false, and every other accessor throws NullPointerException.
     */
    public SuperChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
        this.chatroomChatMessage = null;
    }

    /**
     * The chatroom message becomes the only target of every accessor.
     */
    public SuperChatMessage(ChatroomChatMessage chatroomChatMessage) {
        this.chatMessage = null;
        this.chatroomChatMessage = chatroomChatMessage;
    }

    /**
     * Always the opposite of isChatroomChatMessage when a non-null message was given.
     */
    public boolean isChatMessage() {
        return chatMessage != null;
    }

    public boolean isChatroomChatMessage() {
        return chatroomChatMessage != null;
    }

    /**
     * Null when this wraps a chatroom message.
     */
    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    /**
     * Null when this wraps a one-to-one message.
     */
    public ChatroomChatMessage getChatroomChatMessage() {
        return chatroomChatMessage;
    }

    public int getMsgId() {
        // The chatroom branch is taken only when chatMessage is null, which with a non-null
        // argument means the chatroom constructor was used.
        return chatMessage != null ? chatMessage.msgId : chatroomChatMessage.msgId;
    }

    public GlobalizedNumber getFrom() {
        return chatMessage != null ? chatMessage.from : chatroomChatMessage.from;
    }

    public String getMessage() {
        return chatMessage != null ? chatMessage.message : chatroomChatMessage.message;
    }

    public int getMediaType() {
        return chatMessage != null ? chatMessage.mediaType : chatroomChatMessage.mediaType;
    }

    public String getUrl() {
        return chatMessage != null ? chatMessage.url : chatroomChatMessage.url;
    }

    public String getPreviewUrl() {
        return chatMessage != null ? chatMessage.previewUrl : chatroomChatMessage.previewUrl;
    }

    /**
     * timeStamp and specialFlag are read here but set only through the wrapped objects.
     */
    public long getTimeStamp() {
        return chatMessage != null ? chatMessage.timeStamp : chatroomChatMessage.timeStamp;
    }

    public int getSpecialFlag() {
        return chatMessage != null ? chatMessage.specialFlag : chatroomChatMessage.specialFlag;
    }

    public String getAttachmentExt() {
        return chatMessage != null ? chatMessage.attachmentExt : chatroomChatMessage.attachmentExt;
    }

    /**
     * Both kinds use ChatMessage.Location, so a location can be moved between them unchanged.
     */
    public ChatMessage.Location getLocation() {
        return chatMessage != null ? chatMessage.location : chatroomChatMessage.location;
    }

    public int getLength() {
        return chatMessage != null ? chatMessage.length : chatroomChatMessage.length;
    }

    public void setMsgId(int msgId) {
        // Setters use the same test as the getters, so a value set here is the one the matching
        // getter returns.
        if (chatMessage != null) {
            chatMessage.msgId = msgId;
        } else {
            chatroomChatMessage.msgId = msgId;
        }
    }

    public void setFrom(GlobalizedNumber from) {
        if (chatMessage != null) {
            chatMessage.from = from;
        } else {
            chatroomChatMessage.from = from;
        }
    }

    public void setMessage(String message) {
        if (chatMessage != null) {
            chatMessage.message = message;
        } else {
            chatroomChatMessage.message = message;
        }
    }

    public void setMediaType(int mediaType) {
        if (chatMessage != null) {
            chatMessage.mediaType = mediaType;
        } else {
            chatroomChatMessage.mediaType = mediaType;
        }
    }

    /**
     * There is no getter for this, so it is read back only through getChatMessage or
     * getChatroomChatMessage.
     */
    public void setAttachmentSize(int attachmentSize) {
        if (chatMessage != null) {
            chatMessage.attachmentSize = attachmentSize;
        } else {
            chatroomChatMessage.attachmentSize = attachmentSize;
        }
    }

    public void setAttachmentExt(String attachmentExt) {
        if (chatMessage != null) {
            chatMessage.attachmentExt = attachmentExt;
        } else {
            chatroomChatMessage.attachmentExt = attachmentExt;
        }
    }

    public void setUrl(String url) {
        if (chatMessage != null) {
            chatMessage.url = url;
        } else {
            chatroomChatMessage.url = url;
        }
    }

    public void setPreviewUrl(String previewUrl) {
        if (chatMessage != null) {
            chatMessage.previewUrl = previewUrl;
        } else {
            chatroomChatMessage.previewUrl = previewUrl;
        }
    }

    /**
     * Like the attachment size, the preview size has no getter here.
     */
    public void setPreviewSize(int previewSize) {
        if (chatMessage != null) {
            chatMessage.previewSize = previewSize;
        } else {
            chatroomChatMessage.previewSize = previewSize;
        }
    }

    public void setLocation(ChatMessage.Location location) {
        if (chatMessage != null) {
            chatMessage.location = location;
        } else {
            chatroomChatMessage.location = location;
        }
    }

    public void setLength(int length) {
        if (chatMessage != null) {
            chatMessage.length = length;
        } else {
            chatroomChatMessage.length = length;
        }
    }

    public void setBrowserUrl(String browserUrl) {
        if (chatMessage != null) {
            chatMessage.browserUrl = browserUrl;
        } else {
            chatroomChatMessage.browserUrl = browserUrl;
        }
    }

    public void setBrowserPreviewUrl(String browserPreviewUrl) {
        if (chatMessage != null) {
            chatMessage.browserPreviewUrl = browserPreviewUrl;
        } else {
            chatroomChatMessage.browserPreviewUrl = browserPreviewUrl;
        }
    }

    public void setDeliveryControl(boolean storeAsync, boolean sendPushNotif, String pushDisplayText,
            String pushSoundFileName) {
        // A new DeliveryControl is made on every call and replaces any earlier one, so the two
        // message kinds never share an instance.
        DeliveryControl deliveryControl = new DeliveryControl(storeAsync, sendPushNotif, pushDisplayText,
                pushSoundFileName);
        if (chatMessage != null) {
            chatMessage.deliveryControl = deliveryControl;
        } else {
            chatroomChatMessage.deliveryControl = deliveryControl;
        }
    }
}
