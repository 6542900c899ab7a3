/*
 * Builds heartbeat control frames. Static initialisation gives a shared 50-byte payload three zero
 * bytes and the magic value 12. Each construct call then writes the Heartbeat ordinal into payload
 * bytes 4–7 and wraps the payload in a sequence-0 audio frame under a fixed session id.
 * getFrameType reads that ordinal back.
 */
package mobi.raltetec.global;

import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.MediaFrameFactory;

public class DataPlaneConstants {
	
	/**
	 * UDP_CONTROL_FRAME_SIZE is a compile-time constant, so it is already 50 here even though it
	 * is declared below.
	 */
	private static byte[] heartbeatPayload = new byte[DataPlaneConstants.UDP_CONTROL_FRAME_SIZE];
	
	private static final byte MAGIC = 12;
	private static final byte RESERVED=0;
	public static final int ILBC_FRAME_SIZE=38;
	public static final int UDP_CONTROL_FRAME_SIZE = 50;
	public static final int RECORD_START_FRAME_SIZE = 65;
	public static final int RECORD_DONE_FRAME_SIZE = 55;
	
	public static final int SPEEX_FRAME_SIZE=29;

	static void setMagicNumber(byte[] arg) {
		arg[0] = RESERVED;
		arg[1] = RESERVED;
		arg[2] = RESERVED;
		arg[3] = MAGIC;
	}
	
	static boolean lookForMagicNumber(byte[] arg)
	{
		if( arg.length > 4 &&
			arg[0] == RESERVED &&
			arg[1] == RESERVED &&
			arg[2] == RESERVED &&
			arg[3] == MAGIC  )
		{
			return true;
		}
		else
		{
			return false;
		}	
	}
	
	public enum ControlFrameType {
		Heartbeat
	}
	
	static {
		setMagicNumber(heartbeatPayload);
	}
	
	static void setFrameType(byte[] arg, ControlFrameType type) {
		MediaFrame.encode(arg, 4, type.ordinal());
	}
	
	public static ControlFrameType getFrameType(byte[] arg) {
		int type = MediaFrame.decodeInt(arg, 4);
		ControlFrameType[] values = ControlFrameType.values();
		// Heartbeat is the only value, so an ordinal of 0 maps to it and every other int,
		// including negatives, is rejected.
		if (type >= values.length || type < 0) {
			throw new IllegalArgumentException("Invalid ControlFrameType:" + type);
		}
		return values[type];
	}
	private static MediaFrameFactory mfFactory_ = new MediaFrameFactory(12345678);
	public static MediaFrame constructTiklHeartbeatFrame() {
		setFrameType(heartbeatPayload,ControlFrameType.Heartbeat);
		return mfFactory_.constructFromBytesSeq0(heartbeatPayload,0,(short)UDP_CONTROL_FRAME_SIZE);
	}
}
