/*
 * Defines the codec contract that AudioUtils picks an implementation of: record and play frames in
 * Opus or iLBC, start and stop full duplex, and switch the speaker.
 */
package mobi.normerio.lib.audio;

public abstract class BaseCodec {
	
	/**
	 * Selector values, 1 for Opus and 0 for iLBC.
	 */
	public static final short USE_OPUS = 1;
	public static final short USE_ILBC = 0;
	
	public abstract boolean supportsOpus();
	public abstract int getRecordedOpusFrame(byte [] encoded_frame_payload);
	public abstract void playOpusFrame(byte [] encoded_packet_payload,int packet_size, int proto_id);
	public abstract int getRecordedIlbcFrame(byte [] ilbcFrame);
	public abstract void playIlbcFrame(byte [] ilbcFrame, int proto_id);
	public abstract void startFullDuplex();
	public abstract void stopFullDuplex();
	public abstract void setSpeakerOn(boolean on);
	
}
