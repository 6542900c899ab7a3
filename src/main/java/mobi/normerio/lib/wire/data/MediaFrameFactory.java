/*
 * Builds audio frames for one fixed session id, numbering them from a counter shared by
 * constructFromBytes and constructMediaFrame. constructMediaFrame returns one AudioFrame that is
 * refilled in place on each call, so the bytes of an earlier result change. constructFromBytesSeq0
 * leaves the counter alone.
 */
package mobi.normerio.lib.wire.data;

public class MediaFrameFactory
{
	private short seqNum_ = 0;
	private final int sessionId_;
	
	private AudioFrame singleIlbcFrame;
	public MediaFrameFactory( int sessionId )
	{
		sessionId_ = sessionId;
	}

	public MediaFrame constructFromBytes( MediaFrame.FrameType type,
	                                      byte[] payloadBuf,
	                                      int payloadStart,
	                                      short payloadSize )
	{
		// Incremented before use, so the first frame gets 1. At 32767 the increment overflows to
		// -32768 and is reset, so the numbers run 32767, 0, 1.
		seqNum_++;
		if ( seqNum_ < 0) // unsigned
			seqNum_ = 0;

		return new AudioFrame( sessionId_,
		                                         type,
		                                         seqNum_,
		                                         payloadBuf,
		                                         payloadStart,
		                                         payloadSize );
	}
	
	public MediaFrame constructMediaFrame( MediaFrame.FrameType type,
            byte[] payloadBuf,
            int payloadStart,
            short payloadSize )
{
seqNum_++;
if ( seqNum_ < 0) // unsigned
seqNum_ = 0;

// Only the first call allocates, with an exact-size array; later calls move the frame onto its
// shared 4010-byte buffer.
if(singleIlbcFrame == null)
{
	singleIlbcFrame = new AudioFrame( sessionId_,
                type,
                seqNum_,
                payloadBuf,
                payloadStart,
                payloadSize );
}
else
{
	singleIlbcFrame.fillStaticMediaFrame(sessionId_,type,seqNum_,payloadBuf, payloadStart, payloadSize);
}

return singleIlbcFrame;
}
	
	public MediaFrame constructFromBytesSeq0( byte[] payloadBuf,
            int payloadStart,
            short payloadSize )
	{
		return new AudioFrame( sessionId_,
		                                         MediaFrame.FrameType.DATA_AUDIO_AMR_NB,
		                                         (short) 0x0000,
		                                         payloadBuf,
		                                         payloadStart,
		                                         payloadSize );
	}
}
