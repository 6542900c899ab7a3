/*
 * Carries one chat's control settings: the chat it targets, as a ChatKeyPair, and four boxed
 * Boolean flags for device and generic mute and block.
 */
package mobi.normerio.lib.wire.control;

public class ChatControl extends TiklMessage {
	private static final long serialVersionUID = 1L;
	/**
	 * The constructor sets only this field, so the flags stay null until assigned.
	 */
	public ChatKeyPair chatKeyPair = null;
	/**
	 * Boxed Boolean flags default to null rather than false, so each has a third, unset state
	 * beside true and false.
	 */
	public Boolean isDeviceMuted = null;
	public Boolean isDeviceBlocked = null;
	public Boolean isGenericMuted = null;
	public Boolean isGenericBlocked = null;

	public ChatControl(ChatKeyPair chatKeyPair) {
		super();
		this.chatKeyPair = chatKeyPair;
	}
}
