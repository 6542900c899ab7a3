/*
 * Wraps a whole payload array as a session-control frame with type code 0 and sequence number 0.
 */
package mobi.normerio.lib.wire.data;

public class SessionControlFrame extends MediaFrame
{
	public SessionControlFrame( int sessionId,
			byte[] payloadBuf )
	{
		super( sessionId, 
				FrameType.CONTROL_SESSION_INFO, 
				(short) 0x0000, 
				payloadBuf, 
				0, 
				(short)payloadBuf.length );
	}

	@Override
	public FrameType getFrameType()
	{
		return FrameType.CONTROL_SESSION_INFO;
	}
}
