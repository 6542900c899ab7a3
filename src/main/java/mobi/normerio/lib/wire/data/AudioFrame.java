/*
 * Audio subclass of MediaFrame: every constructor argument goes straight to the shared
 * header-and-payload encoding, and only the reported frame type is fixed.
 */
package mobi.normerio.lib.wire.data;

public class AudioFrame extends MediaFrame
{
    public AudioFrame( int sessionId,
                       FrameType frameType,
                       short seqNum,
                       byte[] payloadBuf,
                       int payloadStart,
                       short payloadSize )
    {
        super( sessionId, frameType, seqNum, payloadBuf, payloadStart, payloadSize );
    }

    @Override
    public FrameType getFrameType()
    {
        // Reports DATA_AUDIO_AMR_NB whatever type code was written into the header.
        return FrameType.DATA_AUDIO_AMR_NB;
    }
}
