/*
 * Carries an event as an int type, an int value and a string that is never null after
 * construction. The two-argument constructor delegates with an empty string, and the three getters
 * read the fields back.
 */
package mobi.normerio.lib.wire.control;

public class EventM extends TiklMessage {
	private static final long serialVersionUID = 1L;
	private int eventType_;
	private int eventValue_;
	private String eventString_;
	
	
	public EventM(int eventType, int eventValue) {
		// An event made without a string gets "", the same result as passing null to the
		// three-argument constructor.
		this(eventType, eventValue, "");
	}
	
	public EventM(int eventType, int eventValue, String eventString) {
		super();
		this.eventType_ = eventType;
		this.eventValue_ = eventValue;
		// Null becomes "", so getEventString never returns null.
		if (eventString == null) {
			this.eventString_ = "";
		} else {
			this.eventString_ = eventString;
		}
	}
	/**
	 * @return the eventType_
	 */
	public int getEventType() {
		return eventType_;
	}
	/**
	 * @return the eventValue_
	 */
	public int getEventValue() {
		return eventValue_;
	}
	/**
	 * @return the eventString_
	 */
	public String getEventString() {
		return eventString_;
	}
	
}
