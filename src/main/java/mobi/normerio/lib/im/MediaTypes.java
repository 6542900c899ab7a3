/*
 * Classifies chat messages by their integer media type and by their special flag. Each test exists
 * in two overloads: one takes the raw value, and the SuperChatMessage overload reads the field and
 * delegates to it. getTypeString gives the value mapping: -1 legacy, 0 text, 10 and 11 voice, 20
 * image, 30 video, 40 location. The special flag is checked separately from media type, with 1
 * marking a page and 2 an avatar change. Everything is static, and two methods turn the same
 * classification into metric names for MetricsManager.
 */
package mobi.normerio.lib.im;

import com.zenviro.arcvoice.utils.MetricsManager;

import mobi.normerio.lib.net.SuperChatMessage;

public enum MediaTypes {

    INSTANCE;

    /**
     * The page check comes first, so a page message is never text, even when its media type is -1
     * or 0.
     */
    public static boolean isTextType(SuperChatMessage msg) {
        // special flag 1 marks a page message
        if (msg.getSpecialFlag() == 1) {
            return false;
        }
        int type = msg.getMediaType();
        return isTextType(type);
    }

    /**
     * Both legacy (-1) and plain text (0) count as text here.
     */
    public static boolean isTextType(int type) {
        return (type == -1 || type == 0);
    }

    public static boolean needsBorder(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return needsBorder(type);
    }

    public static boolean needsBorder(int type) {
        // only location and voice messages are drawn with a border
        return (type == 40 || type == 10 || type == 11);
    }

    public static boolean isSmallUpload(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return isSmallUpload(type);
    }

    /**
     * Text types and location count as small uploads; voice, image and video do not.
     */
    public static boolean isSmallUpload(int type) {
        return (type == -1 || type == 0 ||
                type == 40);
    }

    public static boolean isPlainMessage(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return isPlainMessage(type);
    }

    /**
     * Same set as isTextType(int), -1 and 0, with no page check.
     */
    public static boolean isPlainMessage(int type) {
        return (type == -1 || type == 0);
    }

    public static boolean isText(SuperChatMessage msg) {
        return isTextType(msg.getMediaType());
    }

    /**
     * Only 0 matches here; legacy -1 does not.
     */
    public static boolean isText(int type) {
        return (type == 0);
    }

    public static boolean isPage(SuperChatMessage msg) {
        int type = msg.getSpecialFlag();
        return isPage(type);
    }

    public static boolean isPage(int specialFlag) {
        return (specialFlag == 1);
    }

    public static boolean isVoice(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return isVoice(type);
    }

    public static boolean isVoice(int type) {
        return (type == 10 || type == 11);
    }

    public static boolean isImage(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return isImage(type);
    }

    public static boolean isImage(int type) {
        return (type == 20);
    }

    public static boolean isVideo(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return isVideo(type);
    }

    public static boolean isVideo(int type) {
        return (type == 30);
    }

    public static boolean isImageOrVideo(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return isImageOrVideo(type);
    }

    /**
     * True for 20 and 30, combining the two single-value tests.
     */
    public static boolean isImageOrVideo(int type) {
        return (isImage(type) || isVideo(type));
    }

    public static boolean isLocation(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return isLocation(type);
    }

    public static boolean isLocation(int type) {
        return (type == 40);
    }

    public static boolean isAvatarChange(SuperChatMessage msg) {
        int type = msg.getSpecialFlag();
        return isAvatarChange(type);
    }

    public static boolean isAvatarChange(int specialFlag) {
        return (specialFlag == 2);
    }

    public static boolean hasSize(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return hasSize(type);
    }

    /**
     * Images and videos are the only types that carry a size: 20 and 30 return true, and every
     * other value returns false.
     */
    public static boolean hasSize(int type) {
        return (type == 20 || type == 30);
    }

    public static boolean isSupportedRichMediaType(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return isSupportedRichMediaType(type);
    }

    /**
     * Rich media are the non-text types, so -1 and 0 return false here.
     */
    public static boolean isSupportedRichMediaType(int type) {
        return (type == 10 ||
                type == 11 ||
                type == 20 ||
                type == 30 ||
                type == 40);
    }

    public static boolean isSupportedMediaType(SuperChatMessage msg) {
        int type = msg.getMediaType();
        return isSupportedMediaType(type);
    }

    /**
     * The rich media set plus -1 and 0; any other value, including an unknown type, is
     * unsupported.
     */
    public static boolean isSupportedMediaType(int type) {
        return (type == -1 ||
                type == 0 ||
                type == 10 ||
                type == 11 ||
                type == 20 ||
                type == 30 ||
                type == 40);
    }

    /**
     * The page flag wins over media type, so a page whose media type is 20 is reported as "Page",
     * not "Image". Media types without a case, for example -1, send no metric at all. The chatroom
     * flag, member count and country are passed through unchanged.
     */
    public static void sendChatReceivedMetric(SuperChatMessage msg, int memberCount, String country) {
        boolean isChatroom = msg.isChatroomChatMessage();
        if (MediaTypes.isPage(msg)) {
            MetricsManager.INSTANCE.chatMsgReceived("Page", isChatroom, memberCount, country);
        } else {
            switch (msg.getMediaType()) {
                case 0:
                    MetricsManager.INSTANCE.chatMsgReceived("Text", isChatroom, memberCount, country);
                    break;
                case 11:
                    MetricsManager.INSTANCE.chatMsgReceived("Audio", isChatroom, memberCount, country);
                    break;
                case 20:
                    MetricsManager.INSTANCE.chatMsgReceived("Image", isChatroom, memberCount, country);
                    break;
                case 30:
                    MetricsManager.INSTANCE.chatMsgReceived("Video", isChatroom, memberCount, country);
                    break;
                case 40:
                    MetricsManager.INSTANCE.chatMsgReceived("Location", isChatroom, memberCount, country);
                    break;
            }
        }
    }


    /**
     * Same dispatch as the received metric, but without member count or country; here both 10 and
     * 11 map to "Audio".
     */
    public static void sendChatSentMetric(SuperChatMessage msg) {
        boolean isChatroom = msg.isChatroomChatMessage();
        if (MediaTypes.isPage(msg)) {
            MetricsManager.INSTANCE.chatMsgSent("Page", isChatroom);
        } else {
            switch (msg.getMediaType()) {
                case 0:
                    MetricsManager.INSTANCE.chatMsgSent("Text", isChatroom);
                    break;
                case 10:
                case 11:
                    MetricsManager.INSTANCE.chatMsgSent("Audio", isChatroom);
                    break;
                case 20:
                    MetricsManager.INSTANCE.chatMsgSent("Image", isChatroom);
                    break;
                case 30:
                    MetricsManager.INSTANCE.chatMsgSent("Video", isChatroom);
                    break;
                case 40:
                    MetricsManager.INSTANCE.chatMsgSent("Location", isChatroom);
                    break;
            }
        }
    }

    /**
     * Both voice codes map to "Voice". A type with no case keeps the initial empty string, so
     * callers get "" rather than null for unknown values.
     */
    public static String getTypeString(int mediaType) {
        String type = "";
        switch (mediaType) {
                case -1:
                    type = "Legacy";
                    break;
                case 0:
                    type = "Text";
                    break;
                case 10:
                case 11:
                    type = "Voice";
                    break;
                case 20:
                    type = "Image";
                    break;
                case 30:
                    type = "Video";
                    break;
                case 40:
                    type = "Location";
                    break;
            }
        return type;
    }

}
