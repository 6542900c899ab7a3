/*
 * Maps a sample rate to one of two fixed millisecond values by exact comparison.
 */
package mobi.normerio.lib.audio;

/**
 * Output latency to allow for, in milliseconds, by the sound card's sample rate. The native
 * rates play straight through; any other rate goes through the platform's resampler, which adds
 * its own buffering.
 */
public class ModelToLatency {
	private static final int NATIVE_RATE_LATENCY_MS = 50;
	private static final int RESAMPLED_LATENCY_MS = 300;

	public static int getMappedLatency(int sampleRate) {
		// Only exact matches count, so 22050, 16000 or 0 all get 300.
		if (sampleRate == 44100 || sampleRate == 48000) {
			return NATIVE_RATE_LATENCY_MS;
		}
		return RESAMPLED_LATENCY_MS;
	}
}
