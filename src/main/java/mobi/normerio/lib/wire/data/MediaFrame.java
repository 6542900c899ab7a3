/*
 * Encodes a wire frame as a 10-byte big-endian header followed by the payload: session id in bytes
 * 0–3, type code in 4–5, sequence number in 6–7 and payload length in 8–9. The constructor writes
 * into a new array of exactly the needed size. fillStaticMediaFrame writes the same layout into
 * the instance's reusable 4010-byte buffer. Static helpers read those offsets back from any
 * received array, and subclasses supply getFrameType.
 */
package mobi.normerio.lib.wire.data;

public abstract class MediaFrame
{
    public static final int MAX_FRAME_SIZE = 65000;
    public static final int MAX_AUDIO_FRAME = 4000;


	public enum FrameType
	{
		 CONTROL_SESSION_INFO ((short) 0x0000),
		 P2P_CONTROL_INFO ((short) 0x0010),

	     DATA_AUDIO_AMR_NB 	((short) 0x0040),
         DATA_AUDIO_ILBC    ((short) 0x0041),
         DATA_AUDIO_OPUS    ((short) 0x0042),
         
         DATA_VIDEO_VP8     ((short) 0x0050);
         
         private	short code_;
         
         FrameType( short value )
         {
       		  code_ = value;
       	 }
         
         short getValue()
         {
      	   return code_;
         }
	}


    public static final int HEADER_SIZE = 10;

    private int sessionId_;
    private int totalSize_;
    private int payloadSize_;
    private byte[] rawBytes_;
    
    public MediaFrame( int sessionId,
                 FrameType type,
                 short sequenceNum,
                 byte[] payloadBuf,
                 int payloadStart,
                 short payloadSize )
    {
    	if ( sessionId < 0 )
    	{
    		throw new IllegalArgumentException( "Invalid negative session id:" +
    				                          sessionId );
    	}

    	totalSize_ = payloadSize + HEADER_SIZE;
    	payloadSize_ = payloadSize;
    	rawBytes_ = new byte[totalSize_];
    	sessionId_ = sessionId;

    	// Overloads are chosen by static type: the int id takes 4 bytes and each short takes 2, so
    	// offset goes 0, 4, 6, 8 and ends at HEADER_SIZE.
    	int offset = 0;
    	offset += encode( rawBytes_, offset, sessionId );
    	offset += encode( rawBytes_, offset, type.code_ );
    	offset += encode( rawBytes_, offset, sequenceNum );
    	offset += encode( rawBytes_, offset, payloadSize );
    	
    	System.arraycopy( payloadBuf, payloadStart, rawBytes_, offset, payloadSize );
	}

    /**
     * Writes the high byte first, so 0x01020304 becomes 01 02 03 04. The byte cast keeps only the
     * low 8 bits, which drops the sign fill that >> adds on negative values.
     */
    public static int encode( byte[] destination, int offset, int intArg )
    {
    	destination[offset + 0] = (byte) ( ( intArg & 0xff000000 ) >> 24 );
        destination[offset + 1] = (byte) ( ( intArg & 0x00ff0000 ) >> 16 );
        destination[offset + 2] = (byte) ( ( intArg & 0x0000ff00 ) >> 8 );
        destination[offset + 3] = (byte) ( ( intArg & 0x000000ff ) );
        return 4;
    }

    static int encode( byte[] destination, int offset, short shortArg )
    {
        destination[offset + 0] = (byte) ( shortArg >> 8 );
        destination[offset + 1] = (byte) ( shortArg & 0x00ff );
        return 2;
    }

    static int encode( byte[] destination, int offset, byte byteArg )
    {
        destination[offset] = byteArg;
        return 1;
    }

    /**
     * Bytes widen to int with sign extension (0x9A becomes 0xFFFFFF9A), so each shifted byte is
     * masked to its own 8 bits before the OR; 01 02 03 04 gives 0x01020304.
     */
    public static int decodeInt( byte[] src, int offset )
    {
       int byte0 = src[offset + 0];
       int byte1 = src[offset + 1];
       int byte2 = src[offset + 2];
       int byte3 = src[offset + 3];

       int src0 = ( byte0 << 24 ) & 0xff000000;
       int src1 = ( byte1 << 16 ) & 0x00ff0000;
       int src2 = ( byte2 << 8 )  & 0x0000ff00;
       int src3 = ( byte3 << 0 )  & 0x000000ff;

       return src0 | src1 | src2 | src3;
    }
    
    static short decodeShort( byte[] src, int offset )
    {
        short byte0 = (short) ( src[offset] << 8 );
        // The mask stops a low byte such as 0x9A from sign-extending over the high byte, so 12 9A
        // gives 0x129A.
        short byte1 = (short) ( (short) ( src[offset + 1] ) & 0x00ff );
        return (short) ( byte0 | byte1 );
    }
    
    static byte decodeByte( byte[] src, int offset )
    {
    	return src[offset];
    }

    public int getSessionId()
    {
    	return sessionId_;
    }

    public short getSequenceNumber()
    {
    	// Decoded from header bytes 6–7 rather than stored in a field, so it reflects the latest
    	// fill.
    	return decodeShort( rawBytes_, 6 );
    }
    
	public abstract FrameType getFrameType();

	public int getTotalSize()
	{
		// After a fill this is smaller than the 4010-byte array, so readers should bound the
		// buffer by this value.
		return totalSize_;
	}

	public int getPayloadSize()
	{
		return payloadSize_;
	}

	/**
	 * Returns the live buffer, not a copy; on a reused frame the next fillStaticMediaFrame call
	 * overwrites it.
	 */
	public byte[] asRawBytes()
	{
		return rawBytes_;
	}
	
	public void fillStaticMediaFrame( int sessionId,
            FrameType type,
            short sequenceNum,
            byte[] payloadBuf,
            int payloadStart,
            short payloadSize )
{
	{
	if ( sessionId < 0 )
	{
		throw new IllegalArgumentException( "Invalid negative session id:" +
                                      sessionId );
	}

	totalSize_ = payloadSize + HEADER_SIZE;
	payloadSize_ = payloadSize;
	// ilbcFrame is set by field initialisation before any constructor body runs, even though it is
	// declared below, so it is non-null whenever this method is called.
	rawBytes_ = ilbcFrame;
	sessionId_ = sessionId;

	int offset = 0;
	offset += encode( rawBytes_, offset, sessionId );
	offset += encode( rawBytes_, offset, type.code_ );
	offset += encode( rawBytes_, offset, sequenceNum );
	offset += encode( rawBytes_, offset, payloadSize );
	
	System.arraycopy( payloadBuf, payloadStart, rawBytes_, offset, payloadSize );
	}
}
	
	// Do not use asRawBytes() and fillStaticMediaFrame() together as the same buffer is being reused
	private byte[] ilbcFrame = new byte[4010];
	
	public static short getSeqNum(byte[] arg)
	{
		return decodeShort(arg, 6);
	}
	
	/**
	 * These checks compare only header bytes 4–5 with a type code's two bytes, for example 00 41
	 * for DATA_AUDIO_ILBC; the array needs at least 6 bytes.
	 */
	public static boolean isSessionControl(byte[] bytes)
	{
		return (bytes[4] == 0x0 && bytes[5] == 0x0);
	}
	
	//ForP2P
	public static boolean isP2PControl(byte[] bytes)
	{
		return (bytes[4] == 0x0 && bytes[5] == 0x10);
	}

	public static boolean isIlbcPacket(byte[] bytes)
	{
		return (bytes[4] == 0x0 && bytes[5] == 0x41);
	}
	
	public static boolean isOpusPacket(byte[] bytes)
	{
		return (bytes[4] == 0x0 && bytes[5] == 0x42);
	}
	
	public static boolean isVp8Packet(byte[] bytes)
	{
		return (bytes[4] == 0x0 && bytes[5] == 0x50);
	}
	
	public static int getSessionId(byte[] arg)
	{
		return decodeInt(arg, 0);
	}
	
	public static short getFrameTypeShort(byte[] arg)
	{
		return decodeShort(arg, 4);
	}
	
	public static int getPayloadLength(byte[] arg)
	{
		// The value is widened from a signed short, so a stored length of 0x8000 or more comes
		// back negative.
		return decodeShort(arg,8);
	}
	
	
}
