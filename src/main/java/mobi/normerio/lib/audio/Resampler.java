/*
 * Turns a short array into a byte array four times as long and writes it in one call; the only
 * state is the last sample seen.
 */
package mobi.normerio.lib.audio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Doubles the rate of 8 kHz PCM to 16 kHz by linear interpolation, as IlbcToRaw does: each
 * sample is preceded by the midpoint with the one before it, which carries across calls.
 */
public class Resampler {
	/**
	 * Zero for a fresh instance, so its first midpoint is half the first sample, e.g. 1000 gives
	 * 500.
	 */
	private short lastPoint = 0;

	/**
	 * Writes 2 samples per input sample, little-endian 16-bit.
	 */
	public void Write8kTo16kFile(short[] pcm8k, OutputStream out) throws IOException {
		byte[] bytes = new byte[pcm8k.length * 4];
		int j = 0;
		for (short s : pcm8k) {
			// The sum is taken as int, so two large shorts don't overflow, and division truncates
			// toward zero, e.g. -3 and 0 give -1.
			short mid = (short) ((s + lastPoint) / 2);
			bytes[j++] = (byte) (mid & 0xff);
			bytes[j++] = (byte) (mid >> 8 & 0xff);
			bytes[j++] = (byte) (s & 0xff);
			bytes[j++] = (byte) (s >> 8 & 0xff);
			lastPoint = s;
		}
		out.write(bytes);
	}
}
