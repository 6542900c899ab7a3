/*
 * Wraps a whole payload array as a P2P control frame with sequence number 0 and its length cast to
 * a short.
 */
package mobi.normerio.lib.wire.data;

public class P2PControlFrame extends MediaFrame
{
	public P2PControlFrame( int sessionId,
			byte[] payloadBuf )
	{
		super( sessionId, 
				FrameType.P2P_CONTROL_INFO, 
				(short) 0x0000, 
				payloadBuf, 
				0, 
				(short)payloadBuf.length );
	}

	@Override
	public FrameType getFrameType()
	{
		return FrameType.P2P_CONTROL_INFO;
	}
}
