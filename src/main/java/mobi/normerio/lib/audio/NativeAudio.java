package mobi.normerio.lib.audio;

import android.util.Log;

/**
 * Wrapper around the native audio library.
 *
 */
public class NativeAudio {
	private static final String TAG = "NativeAudio";

	// Voice activity detection results
	public static final int VoicePresent = 1;
	public static final int VoiceAbsent = 0;
	public static final int VadError = -1;

	public static final int NS_OFF = 0; // Noise Suppression OFF
	public static final int NS_ON = 1; // Noise Suppression On
	public static final int AGC_OFF = 0; // Automatic Gain Control Off
	public static final int AGC_ON = 1; // Automatic Gain Control On

	// Echo canceller versions
	public static final int EC_MOBILE_VERSION = 0;
	public static final int EC_PC_VERSION = 1;

	/**
	 * Routing modes are passed unchanged to setMobileConfig, so these values are exactly what the
	 * native side receives.
	 */
	public static final short kAecmQuietEarpieceOrHeadset = 0;
	public static final short kAecmEarpiece = 1;
	public static final short kAecmLoudEarpiece = 2;
	public static final short kAecmSpeakerphone = 3;
	public static final short kAecmLoudSpeakerphone = 4;

	public static final short aecmCngOn = 1;
	public static final short aecmCngOff = 0;

	// Codec frame types
	public static final short ILBC_FRAME = 0;
	public static final short OPUS_FRAME = 1;

	static {
		// Runs once, when the class is first initialised. If the library cannot be loaded,
		// loadLibrary throws UnsatisfiedLinkError and the class is unusable.
		System.loadLibrary("talkraytwo");
		Log.v(TAG, "Finished Loading Nativ Libtwo Library");
	}

	public NativeAudio() {
		// empty constructor
	}

	private static final short[] nullFrame = new short[160];

	/**
	 * Native methods bind to the library by package, class and method name, so renaming or moving
	 * any of them breaks the link when the method is called.
	 */
	public native int open(int input_sample_rate, int output_sample_rate,
			int width, int codeca);

	public native int write(short[] in_buff, int len);

	public native int read(short[] out_buff, int len);

	public native int writeIlbcFrameWithSeq(byte[] in_buff, short seq,
			int timestamp);

	public native int readIlbcFrame(byte[] out_buff);

	public native int writeOpusFrameWithSeq(byte[] opusData, short seq,
			int timestamp);

	public native int readOpusFrame(byte[] out_buff);

	public native int setOpusBitrate(int bitreate);

	public native int close(int fd);

	public native int setLatencyOffset(short msOffset);

	public native int setMobileConfig(short routingMode, short useCng,
			int echoMode);

	public native int getEchoMetric(int metric);

	public native int getEchoStatus(int status);

	/**
	 * Sets the echo canceller routing mode for loudspeaker or earpiece use.
	 * 
	 * @param speakerOn
	 *            true if in loud speaker mode.
	 */
	public void setSpeakerMode(boolean speakerOn) {
		// Comfort noise stays off and echo mode 0 is sent in both branches; only the routing mode
		// differs.
		if (speakerOn) {
			Log.v(TAG, "Echocancel in Loudspeaker Mode");
			setMobileConfig(kAecmLoudSpeakerphone, aecmCngOff, 0);
		} else {
			Log.v(TAG, "Echocancel in earpeice or headphone mode.");
			setMobileConfig(kAecmEarpiece, aecmCngOff, 0);
		}
	}

}
