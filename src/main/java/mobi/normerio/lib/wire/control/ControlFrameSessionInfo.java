/*
 * A media frame of type CONTROL_SESSION_INFO whose payload is the raw byte form of a SessionInfo.
 * The constructor passes the session id, sequence number and those bytes to MediaFrame, and
 * getFrameType reports the same fixed type.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.wire.data.MediaFrame;

public class ControlFrameSessionInfo extends MediaFrame {

	/**
	 * Constructs a control frame carrying the given session info.
	 */
	public ControlFrameSessionInfo(int sessionId, short sequenceNum, SessionInfo sessionInfo) {
		// Calls asRawBytes twice, once for the payload and once for its length; the payload starts
		// at offset 0 and its length is cast to short.
		super(sessionId, FrameType.CONTROL_SESSION_INFO, 
				sequenceNum, sessionInfo.asRawBytes(), 0, (short)sessionInfo.asRawBytes().length);
	}

	@Override
	public FrameType getFrameType() {
		return MediaFrame.FrameType.CONTROL_SESSION_INFO;
	}
}
