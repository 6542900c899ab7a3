/*
 * Plain holder pairing one frame's encoded bytes, PCM samples and recorded power.
 */
package mobi.normerio.lib.audio;

public class AudioFrame {
	public byte[] ilbcFrame;
	public short [] pcmFrame;
	public double recPower;
}
