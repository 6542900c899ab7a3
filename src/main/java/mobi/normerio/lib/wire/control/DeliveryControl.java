package mobi.normerio.lib.wire.control;

/**
 * Delivery options for a message.
 *
 */
public class DeliveryControl extends TiklMessage {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Qualifies whether the target should be stored in it's queue if not sent now.
	 */
	public boolean shouldStoreAsync = true; 
	
	/**
	 * Qualifies whether the target's mobile device should be sent a push notification
	 * about this message.
	 */
	public boolean shouldSendPushNotif = true;
	
	/**
	 * Optional, used only when shouldSendPushNotif set
	 */
	public String pushDisplayText;
	
	/**
	 * Optional, used only when shouldSendPushNotif set. Name of the sound file
	 * to play for the push notification.
	 */
	public String pushSoundFileName;
	
	/**
	 * Field initializers run first and are then overwritten, so the true defaults never survive
	 * this constructor.
	 */
	public DeliveryControl(boolean storeAsync, boolean sendPushNotif,
			String pushDisplayText, String pushSoundFileName) {
		super();
		this.shouldStoreAsync = storeAsync;
		this.shouldSendPushNotif = sendPushNotif;
		// Push text and sound name are stored even when sendPushNotif is false.
		this.pushDisplayText = pushDisplayText;
		this.pushSoundFileName = pushSoundFileName;
	}
	
}
