package mobi.normerio.lib.wire.control;

import java.io.Serializable;
import java.util.Arrays;

import mobi.normerio.lib.phone.GlobalizedNumber;

public class ChatMessage extends TiklMessage {
	private static final long serialVersionUID = 1L;

	/**
	 * Chat media type definitions, used by the clients to figure out
	 * how to render the chat.
	 */
	public class MediaType {
		public static final int TEXT = 0;
		public static final int IMAGE = 20;
		public static final int VOICE_AMR = 10;
		public static final int VOICE_SPEEX = 11;
		public static final int VIDEO = 30;
		public static final int LOCATION = 40;
		public static final int STATUS_CHANGE_NOTIFICATION = 50;
		public static final int VOICE_SNAP = 60;
		public static final int GENERIC_FILE = 70;

		public static final int SDK_CUSTOM_STRING = 1000;

		/**
		 * Legacy value used when no media type has been set.
		 */
		public static final int LEGACY = -1;
	}

	public String message;
	public GlobalizedNumber[] to;

	/**
	 * Defaults to LEGACY.
	 */
	public int mediaType = MediaType.LEGACY;

	/**
	 * If set to true, indicates that the message carried a MediaType unknown to this
	 * version of the SDK.
	 */
	public boolean ignoringUnknownMediaType = false;

	/**
	 * Length of the message media; -1 when unknown.
	 */
	public int length = -1;

	public String url;

	/**
	 * If previewUrl is present, it points to a smaller sized preview media
	 * of the same type as ChatMessage.url.
	 */
	public String previewUrl;

	/**
	 * Used to indicate that it is a special message.
	 */
	public int specialFlag = -1;

	/**
	 * The sender of the message.
	 */
	public GlobalizedNumber from = new GlobalizedNumber("us",
			"You forgot to initialize Chat from field");

	/**
	 * If senderDisplayName is present along side the from field, it should be used in the UI to
	 * show who the sender is instead of the phone number.
	 */
	public String senderDisplayName;

	/**
	 * browserUrl is an optional URI that points to a resource for the ChatMessage.
	 */
	public String browserUrl;

	/**
	 * If present, browserPreviewUrl points to a smaller sized preview image of the target at
	 * ChatMessage.browserUrl.
	 */
	public String browserPreviewUrl;

	/**
	 * identifies this message to sdk client.
	 */
	public int msgId;
	
	/**
	 * identifies an already received chat message that this ChatMessage is a response to (ie. a reply)
	 */
	public int attachedMsgId = -1;

	/**
	 * If attachmentExt is present, it contains a client-side specified arbitrary string
	 * of the original filename and extension.
	 */
	public String attachmentExt;

	/**
	 * If previewExt is present, it contains a client-side specified arbitrary string as in ChatMessage.attachmentExt,
	 * but of the preview media's filename and extension.
	 */
	public String previewExt;
	
	public boolean resend = false;	
	
	/**
	 * Both sizes default to -1 until set, the same value as UNKNOWN_LENGTH.
	 */
	public int previewSize = -1;
	public int attachmentSize = -1;

	/**
	 * Marks the message as a wall post.
	 */
	public boolean isWallPost = false;
	
	public Location location;
	public String liveAvatarUrl;
	
	public DeliveryControl deliveryControl = null;

	// no-arg constructor is used for deserialization.
	public ChatMessage() {
	}

	/**
	 * Equality uses only the superclass check, msgId, to, from and message; media fields, urls and
	 * flags are ignored. A null from or message equals only another null.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof ChatMessage) {
			ChatMessage o = (ChatMessage) other;
			boolean fromEquals = false;
			if (this.from == null) {
				if (o.from == null) {
					fromEquals = true;
				} else {
					fromEquals = false;
				}
			} else {
				fromEquals = this.from.equals(o.from);
			}
			boolean messageEquals = false;
			if (this.message == null) {
				if (o.message == null) {
					messageEquals = true;
				} else {
					messageEquals = false;
				}
			} else {
				messageEquals = this.message.equals(o.message);
			}

			// Arrays.equals compares the to arrays element by element and treats two null arrays
			// as equal.
			if (super.equals(other) && this.msgId == o.msgId && Arrays.equals(this.to, o.to) && fromEquals && messageEquals) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Serializable on its own with final coordinates, so it cannot change after construction and
	 * can travel inside ChatMessage and ChatroomChatMessage.
	 */
	public static class Location implements Serializable {
		private static final long serialVersionUID = 1L;
		public final double latitude;
		public final double longitude;

		public Location(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}
	
	/**
	 * NO_FLAG matches the -1 default of specialFlag.
	 */
	public static final int NO_FLAG = -1;
	public static final int SPECIAL_FLAG_PAGE = 1; // represents a page to go to in the client application
	public static final int SPECIAL_FLAG_AVATAR = 2; // represents an object with an avatar image


	/**
	 * The same -1 is the default for length.
	 */
	public static final int UNKNOWN_LENGTH = -1;
}
